/*
 * Checked exception carrying a JAX-RS Response, which the catcher gets back through getResponse.
 */
package com.hp.tpd.share.web.cache;

import javax.ws.rs.core.Response;

public class RequestCacheException extends Exception {
    private Response response;

    public RequestCacheException(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
