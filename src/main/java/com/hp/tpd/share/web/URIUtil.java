/*
 * Turns an incoming request URI into the URI of a service on this same server. The request's
 * scheme is kept, its host becomes localhost, its port becomes the configured server port, and the
 * base REST path is appended. That path may be given bare or as a full URL, in which case only its
 * path part is used.
 */
package com.hp.tpd.share.web;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerConfig;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public class URIUtil {

    private static final String URL_PATH_COL = ":";
    public static final String URL_PATH_SEP = "/";
    private static final String URL_PATH_SEP_DBL = "//";
    public static final String URL_SCHEME = "http";


    /**
     * Build the service URI.
     *
     * @param requestURI
     *            the request URI.
     * @param baseRestPath
     *            the current REST path.
     * @return the service URI.
     * @throws BaseException
     *             if the entered URI is invalid.
     */
    public static URI buildServiceURI(final URI requestURI, String baseRestPath) throws BaseException {

        if(baseRestPath.startsWith("http")){
            URL baseRestPathURL;
            try {
                baseRestPathURL = new URL(baseRestPath);
                baseRestPath = baseRestPathURL.getPath();
            } catch (MalformedURLException e) {
                throw new BaseException("Bad URL", 400).setExtendedErrorMessage("SharedUtil.0017", baseRestPath);
            }
        }

        URL baseUrl = null;
        try {
            baseUrl = requestURI.toURL();
        } catch (MalformedURLException e) {
            throw new BaseException("Bad URL", 400).setExtendedErrorMessage("SharedUtil.0017", String.valueOf(requestURI));
        }


        StringBuilder serviceUrl = new StringBuilder();
        //build scheme
        serviceUrl.append(baseUrl.getProtocol());
        serviceUrl.append(URL_PATH_COL).append(URL_PATH_SEP_DBL);
        // Host and port are swapped by plain text replacement. With server port 9443, "svc:8443"
        // becomes "localhost:8443" and then "localhost:9443", while "svc" with no port becomes
        // "localhost:9443".
        String authority = baseUrl.getAuthority();

        //replace host
        authority = authority.replace(baseUrl.getHost(), "localhost");


        //replace port
        if(baseUrl.getPort() != -1){
            //if there is a port replace it
            authority = authority.replace("" + baseUrl.getPort(), "" + ServerConfig.getServerPortAsInteger());
        } else {
            //if there is none add it.
            authority = authority.replace("localhost", "localhost:" + ServerConfig.getServerPortAsInteger());
        }

        serviceUrl.append(authority);

        // The leading slash is dropped because one is appended next, so "/api" and "api" both end
        // the URI in "/api".
        if(baseRestPath != null && baseRestPath.startsWith(URIUtil.URL_PATH_SEP)){
            baseRestPath = baseRestPath.substring(1);
        }

        serviceUrl.append(URIUtil.URL_PATH_SEP).append(baseRestPath);

        return URI.create(serviceUrl.toString());
    }

}
