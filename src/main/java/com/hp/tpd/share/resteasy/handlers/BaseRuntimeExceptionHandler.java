/*
 * Maps a BaseRuntimeException to an HTTP response by logging it and then passing it to the shared
 * BaseRuntimeException builder in ExceptionHandler; the plugin name comes in through the protected
 * constructor.
 */
package com.hp.tpd.share.resteasy.handlers;

import com.hp.tpd.share.BaseRuntimeException;
import com.hp.tpd.share.logger.Logger;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

public class BaseRuntimeExceptionHandler extends ExceptionHandler implements
        ExceptionMapper<BaseRuntimeException> {

    protected BaseRuntimeExceptionHandler(String pluginName) {
        super(pluginName);
    }

    final private static Logger logger =
            Logger.getLogger(BaseRuntimeExceptionHandler.class);

    @Override
    public Response toResponse(BaseRuntimeException ex) {
        logException(ex);
        return buildResponse(ex);
    }
}
