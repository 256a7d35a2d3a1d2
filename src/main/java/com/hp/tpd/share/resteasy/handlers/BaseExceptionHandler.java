/*
 * Maps a RESTEasy ApplicationException to an error response by logging it and then passing it to
 * the shared builder in ExceptionHandler, which unwraps its cause; a BaseException overload does
 * the same for BaseException.
 */
package com.hp.tpd.share.resteasy.handlers;

import com.hp.tpd.share.BaseException;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

import org.jboss.resteasy.spi.ApplicationException;

public class BaseExceptionHandler extends ExceptionHandler implements
        ExceptionMapper<ApplicationException> {

    public BaseExceptionHandler(String pluginName) {
        super(pluginName);
    }

    @Override
    public Response toResponse(ApplicationException ex) {
        logException(ex);
        return buildResponse(ex);
    }

    public Response toResponse(BaseException ex) {
        logException(ex);
        return buildResponse(ex);
    }
}
