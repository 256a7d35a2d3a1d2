package com.hp.tpd.share.web;

import com.hp.tpd.share.BaseException;

import java.net.URI;

public abstract class ResteasyClientHelper {

    /**
     * 	Default connection timeout in Minutes
     */
    public static int DEFAULT_TIMEOUT_MINUTES = 15;

    public static <T> T getProxyClient(Class<T> c, URI uri) {
        return LocalClientHelper.getProxyClient(c, uri);
    }

    public static <T> T getProxyClient(final Class<T> c, URI requestURI, String baseRestPath) throws BaseException{
        URI uri = URIUtil.buildServiceURI(requestURI, baseRestPath);
        return LocalClientHelper.getProxyClient(c,uri);
    }

    public static <T> T getProxyClient(final Class<T> c, URI requestURI, String baseRestPath, String sessionToken) throws BaseException{
        URI uri = URIUtil.buildServiceURI(requestURI, baseRestPath);
        return LocalClientHelper.getProxyClient(c, uri);
    }
}
