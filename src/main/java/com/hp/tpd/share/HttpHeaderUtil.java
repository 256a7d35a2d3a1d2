/*
 * Adds the service-version header and the no-cache headers to a JAX-RS response builder;
 * addHeadersAndBuild does the same and then builds the response.
 */
package com.hp.tpd.share;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.ws.rs.core.Response;

/**
 * Utility class to add some commonly used headers in REST Responses.
 */
public class HttpHeaderUtil {

    public static Response.ResponseBuilder addHeaders(Response.ResponseBuilder b) {
        // Calculate expire time (GMT date) of 1 year back.
        Date lastYear = new Date(System.currentTimeMillis()
                - TimeUnit.DAYS.toMillis(365L));
        // The pattern has no zone field, so the formatter is set to GMT and " GMT" is appended by
        // hand to form an HTTP-style date.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String expires = sdf.format(lastYear) + " GMT";
        return b.header(ApiConstants.CHRP_HEADER, ApiConstants.CHRP_VERSION)
                .header(ApiConstants.PRAGMA_HEADER, ApiConstants.PRAGMA_VALUE)
                .header(ApiConstants.EXPIRES_HEADER, expires)
                .header(ApiConstants.CACHE_CONTROL_HEADER, ApiConstants.CACHE_CONTROL_VALUE);
    }

    public static Response addHeadersAndBuild(Response.ResponseBuilder b) {
        return addHeaders(b).build();
    }
}
