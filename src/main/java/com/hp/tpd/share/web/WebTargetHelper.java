/*
 * Builds RESTEasy JAX-RS clients and targets for outbound HTTP and HTTPS calls, and offers
 * one-step GET, POST and DELETE helpers. Every client factory funnels into one private method that
 * reads the proxy settings from ServerConfig. That method picks either a SOCKS5 builder or the
 * standard builder with an optional HTTP proxy. HTTPS clients share a single SSLContext, built
 * once by the static initializer from the web server keystore. Helpers that take only a URL build
 * a fresh client for each call and return the raw Response for the caller to check.
 */
package com.hp.tpd.share.web;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerConfig;
import com.hp.tpd.share.certificate.StoreManagerException;
import com.hp.tpd.share.certificate.WebServerKeyStoreManager;
import com.tpd.inform.api.internal.util.TPDMigrationUtil;

import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.ProxyAuthenticationStrategy;
import org.apache.http.ssl.SSLContexts;
import org.jboss.resteasy.client.jaxrs.ResteasyClient;
import org.jboss.resteasy.client.jaxrs.ResteasyClientBuilder;
import org.jboss.resteasy.client.jaxrs.engines.ApacheHttpClient4Engine;

public class WebTargetHelper {

    /**
     * 	Default connection timeout in Minutes
     */
    public static int DEFAULT_TIMEOUT_MINUTES = 15;

    /**
     * Set once by the static initializer and read-only afterwards; every HTTPS client built here
     * shares this sslContext.
     */
    private static KeyStore keystore = null;
    private static String keystorePassword = null;
    private static SSLContext sslContext = null;

    //Set up the ssl configuration
    static {
        try {
            WebServerKeyStoreManager ksm = new WebServerKeyStoreManager();
            keystore = ksm.getKeystore();
            keystorePassword = ksm.getStorePassword();
            // The client key comes from the web server's keystore; servers are checked against the JVM's trusted CAs
            sslContext = SSLContexts.custom().loadKeyMaterial(keystore, keystorePassword.toCharArray()).build();
        } catch (StoreManagerException | GeneralSecurityException e) {
            // Turning the checked failures into an unchecked one makes class initialization fail,
            // so every later use of WebTargetHelper in this JVM fails with NoClassDefFoundError.
            throw new IllegalStateException("Unable to load web server keystore information", e);
        }
    }

    /**
     * DEFAULT_TIMEOUT_MINUTES is read at call time and used as the connect timeout. The field is
     * public and mutable, so changing it affects clients built afterwards, including their
     * connection TTL.
     */
    public static WebTarget getWebTarget(String url) throws BaseException{
        return getWebTarget(getResteasyClient(url, DEFAULT_TIMEOUT_MINUTES, TimeUnit.MINUTES),url);
    }

    /**
     * The timeout bounds only the establishing of the connection; the connection TTL stays at the
     * default.
     */
    public static WebTarget getWebTarget(String url, long timeout, TimeUnit timeoutUnti) throws BaseException{
        return getWebTarget(getResteasyClient(url, timeout, timeoutUnti),url);
    }

    /**
     * The URI is turned into its ASCII string, and the HTTP or HTTPS settings are chosen from that
     * string.
     */
    public static WebTarget getWebTarget(URI uri) throws BaseException{
        return getWebTarget(getResteasyClient(uri, DEFAULT_TIMEOUT_MINUTES, TimeUnit.MINUTES),uri);
    }

    public static WebTarget getWebTarget(URI uri, long timeout, TimeUnit timeoutUnit) throws BaseException{
        return getWebTarget(getResteasyClient(uri, timeout, timeoutUnit), uri);
    }

    /**
     * Adds no settings of its own; the given client's timeouts, SSL and proxy configuration apply
     * to the target.
     */
    public static WebTarget getWebTarget(ResteasyClient client, String url) throws BaseException{
        return client.target(url);
    }

    public static WebTarget getWebTarget(ResteasyClient client, URI uri) throws BaseException{
        return client.target(uri);
    }

    public static ResteasyClient getResteasyClient(String url,long establishConnectionTimeout, TimeUnit establishConnectionTimeoutUnit
            ) throws BaseException{
        // HTTPS settings are chosen by a case-sensitive "https" prefix, and any other URL gets a
        // client without the shared sslContext.
        return getResteasyClient(url.startsWith("https"),establishConnectionTimeout,establishConnectionTimeoutUnit);
    }

    public static ResteasyClient getResteasyClient(String url) throws BaseException{
        return getResteasyClient(url.startsWith("https"),DEFAULT_TIMEOUT_MINUTES,TimeUnit.MINUTES);
    }

    public static ResteasyClient getResteasyClient(boolean useHTTPS) throws BaseException{
        return getResteasyClient(useHTTPS,DEFAULT_TIMEOUT_MINUTES,TimeUnit.MINUTES);
    }

    public static ResteasyClient getResteasyClient(boolean useHTTPS, long establishConnectionTimeout, TimeUnit establishConnectionTimeoutUnit
    ) throws BaseException{
        // Proxy use is off here; only the String overload taking useProxyIfConfigured can turn it
        // on.
        return getResteasyClient(useHTTPS,establishConnectionTimeout,establishConnectionTimeoutUnit,false);
    }

    public static ResteasyClient getResteasyClient(String url,long establishConnectionTimeout, TimeUnit establishConnectionTimeoutUnit, boolean useProxyIfConfigured
    ) throws BaseException{
        return getResteasyClient(url.startsWith("https"),establishConnectionTimeout,establishConnectionTimeoutUnit,useProxyIfConfigured);
    }

    private static ResteasyClient getResteasyClient(boolean useHTTPS, long establishConnectionTimeout, TimeUnit establishConnectionTimeoutUnit, boolean useProxyIfConfigured
    ) throws BaseException {
        //Get the proxy information.
        String host = ServerConfig.getHttpsProxyHost();
        // A proxy counts as configured only when the host is non-empty and the port is set; the
        // type alone is not enough.
        Integer port = ServerConfig.getHttpsProxyPort();
        String type = ServerConfig.getProxyType();

        boolean proxyConfigured = StringUtils.isNotEmpty(host) && port != null;

        // SOCKS5 is chosen only when the caller opts in, a proxy is configured and the type equals
        // exactly "SOCKS5". Any other or missing type falls through to the default builder.
        if(useProxyIfConfigured && proxyConfigured
                && type != null && type.equals("SOCKS5")){

            // SOCKS5 configuration
            return getResteasyClientWithSocketFactory(useHTTPS, establishConnectionTimeout, establishConnectionTimeoutUnit,
                    useProxyIfConfigured, host, port);

        }else {
            // Default configuration
            return getDefaultResteasyClient(useHTTPS, establishConnectionTimeout, establishConnectionTimeoutUnit, useProxyIfConfigured, proxyConfigured, host, port);
        }
    }

    /**
     * For HTTPS the proxy, when used, becomes the builder's default proxy. For plain HTTP the
     * client is built without any proxy, whatever the flags say.
     */
    private static ResteasyClient getDefaultResteasyClient(boolean useHTTPS, long establishConnectionTimeout, TimeUnit establishConnectionTimeoutUnit, boolean useProxyIfConfigured, boolean proxyConfigured, String host, Integer port) throws BaseException {
        ResteasyClient resteasyClient = null;
        if(useHTTPS){
            try{
                //Default proxy setup
                ResteasyClientBuilder builder = null;
                if(useProxyIfConfigured && proxyConfigured){
                    String user = ServerConfig.getProxyUser();
                    String encryptedPasswd = ServerConfig.getProxyEncryptedPassword();
                    // With both a user and a stored password, requests go through an Apache
                    // HttpClient engine that offers the decrypted credentials only for the proxy's
                    // host and port. Otherwise the proxy is used without credentials.
                    if(StringUtils.isNotEmpty(user) && encryptedPasswd != null){
                        String passwd = TPDMigrationUtil.getInstance().decrypt(encryptedPasswd);
                        Credentials credentials = new UsernamePasswordCredentials(user, passwd);
                        CredentialsProvider credProvider = new BasicCredentialsProvider();
                        credProvider.setCredentials(new AuthScope(host, port), credentials);

                        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
                        HttpClient httpClient = httpClientBuilder.setProxy(new HttpHost(host, port))
                                .setDefaultCredentialsProvider(credProvider)
                                .setProxyAuthenticationStrategy(new ProxyAuthenticationStrategy())
                                .build();
                        ApacheHttpClient4Engine engine = new ApacheHttpClient4Engine(httpClient);
                        builder =
                                new ResteasyClientBuilder()
                                        .connectionTTL(DEFAULT_TIMEOUT_MINUTES,TimeUnit.MINUTES)
                                        .establishConnectionTimeout(establishConnectionTimeout, establishConnectionTimeoutUnit)
                                        .sslContext(sslContext)
                                        .httpEngine(engine);
                    }
                    else{
                        builder =
                                new ResteasyClientBuilder()
                                        .connectionTTL(DEFAULT_TIMEOUT_MINUTES,TimeUnit.MINUTES)
                                        .establishConnectionTimeout(establishConnectionTimeout,establishConnectionTimeoutUnit)
                                        .sslContext(sslContext);
                    }
                    // Applied in both branches, so the builder is given the proxy even when a
                    // custom engine already carries it.
                    builder.defaultProxy(host, port);
                }
                else{
                    builder =
                            new ResteasyClientBuilder()
                                    .connectionTTL(DEFAULT_TIMEOUT_MINUTES,TimeUnit.MINUTES)
                                    .establishConnectionTimeout(establishConnectionTimeout,establishConnectionTimeoutUnit)
                                    .sslContext(sslContext);
                }

                resteasyClient = builder.build();
            }
            catch(Exception ex){
                // Any failure here, such as decrypting the password or building the client,
                // reaches callers as a BaseException; the plain HTTP branch below does no such
                // wrapping.
                throw new BaseException(ex);
            }
        }
        else{
            resteasyClient = new ResteasyClientBuilder()
                    .connectionTTL(DEFAULT_TIMEOUT_MINUTES,TimeUnit.MINUTES)
                    .establishConnectionTimeout(establishConnectionTimeout,establishConnectionTimeoutUnit)
                    .build();
        }
        return resteasyClient;
    }

    private static ResteasyClient getResteasyClientWithSocketFactory(boolean useHTTPS, long establishConnectionTimeout, TimeUnit establishConnectionTimeoutUnit, boolean useProxyIfConfigured, String host, Integer port) throws BaseException {
        ResteasyClient resteasyClient = null;
            // Uses SocksProxyResteasyClientBuilder with the same TTL and connect timeout as the
            // default path, and adds the shared sslContext for HTTPS.
            if(useHTTPS){
                resteasyClient =
                        new SocksProxyResteasyClientBuilder()
                                .connectionTTL(DEFAULT_TIMEOUT_MINUTES,TimeUnit.MINUTES)
                                .establishConnectionTimeout(establishConnectionTimeout, establishConnectionTimeoutUnit)
                                .sslContext(sslContext)
                                .build();
            }
            else{
                resteasyClient = new SocksProxyResteasyClientBuilder()
                        .connectionTTL(DEFAULT_TIMEOUT_MINUTES,TimeUnit.MINUTES)
                        .establishConnectionTimeout(establishConnectionTimeout,establishConnectionTimeoutUnit)
                        .build();
            }
        return resteasyClient;
    }

    /**
     * Same as the String overload after converting the URI with toASCIIString, so no proxy is
     * used.
     */
    public static ResteasyClient getResteasyClient(URI uri,long establishConnectionTimeout, TimeUnit establishConnectionTimeoutUnit
    ) throws BaseException{
        return getResteasyClient(uri.toASCIIString(), establishConnectionTimeout,establishConnectionTimeoutUnit);
    }

    //GET
    public static Response get(String url, String sessionToken, String cookie, String acceptLanguage,
                                               long timeout, TimeUnit timeoutUnit) throws BaseException{
        // Builds a new client for each call with the given connect timeout.
        return get(getResteasyClient(url,timeout,timeoutUnit),url,sessionToken,cookie,acceptLanguage,timeout,timeoutUnit);
    }
    public static Response get(ResteasyClient client, String url, String sessionToken, String cookie, String acceptLanguage,
                                               long timeout, TimeUnit timeoutUnit) throws BaseException{
        // Authorization carries the session token exactly as given, with no scheme prefix added.
        // Under JAX-RS, a null value leaves that header off the request.
        return getWebTarget(client,url)
                .request()
                .header(HttpHeaders.AUTHORIZATION, sessionToken)
                .header(HttpHeaders.COOKIE, cookie)
                .header(HttpHeaders.ACCEPT_LANGUAGE, acceptLanguage)
                .get();
    }

    //POST
    public static Response post(String url, String sessionToken, String body) throws BaseException{
        // Each call builds a new client with default timeouts, configured from the URL's scheme.
        return post(getResteasyClient(url),url,sessionToken, body);
    }
    public static Response post(ResteasyClient client, String url, String sessionToken, String body) throws BaseException{
        // The body string is sent unchanged as an application/json entity, and a UTF-8 JSON
        // response is requested.
        return getWebTarget(client,url)
                .request()
                .header(HttpHeaders.AUTHORIZATION, sessionToken)
                .accept(MediaType.APPLICATION_JSON + ";charset=UTF-8")
                .post(Entity.json(body));
    }
    public static Response post(String url, String body) throws BaseException{
        return post(getResteasyClient(url),url, body);
    }
    public static Response post(ResteasyClient client, String url, String body) throws BaseException{
        // Sends the same request as the token variant, but without an Authorization header.
        return getWebTarget(client,url)
                .request()
                .accept(MediaType.APPLICATION_JSON + ";charset=UTF-8")
                .post(Entity.json(body));
    }

    //GET
    public static Response get(String url) throws BaseException{
        // Sends no extra headers; the caller reads the status and entity of the returned Response.
        return get(getResteasyClient(url),url);
    }
    public static Response get(ResteasyClient client, String url) throws BaseException{
        return getWebTarget(client,url)
                .request()
                .get();
    }

    //DELETE
    public static Response delete(String url) throws BaseException{
        // Builds a new client for each call; the server's answer comes back as a Response whatever
        // its status.
        return delete(getResteasyClient(url),url);
    }
    public static Response delete(ResteasyClient client, String url) throws BaseException{
        return getWebTarget(client,url)
                .request()
                .delete();
    }

}
