/*
 * Produces client proxies for a service interface, resolving its address with
 * URIUtil.buildServiceURI and taking the underlying client from LocalClientHelper. The token
 * overload wraps that client in a JDK dynamic proxy that swaps in session data holding the token
 * for each call and restores the previous data afterwards.
 */
package com.hp.tpd.share.web;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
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
        final T client = LocalClientHelper.getProxyClient(c, uri);
        // Each call carries the token as the session's Authorization header, which the local calls read
        return (T) Proxy.newProxyInstance(c.getClassLoader(), new Class[] { c }, (proxy, method, args) -> {
            // The caller's session data is kept so it can be put back. Cloning it preserves its
            // other fields, and when none is present a fresh object is used.
            ClientSessionData saved = ClientSessionDataStore.INSTANCE.getSessionData();
            ClientSessionData withToken = saved != null ? saved.clone() : new ClientSessionData();
            withToken.setSessionToken(sessionToken);
            ClientSessionDataStore.INSTANCE.setSessionData(withToken);
            try {
                return method.invoke(client, args);
            } catch (InvocationTargetException ex) {
                // Unwraps the reflection wrapper so callers see the exception the target itself
                // threw.
                throw ErrorsUtil.getRealException(ex);
            } finally {
                // Runs on success and on failure, and restores null when the caller had no session
                // data.
                ClientSessionDataStore.INSTANCE.setSessionData(saved);
            }
        });
    }
}
