/*
 * Overrides build to install an Apache HttpClient engine whose plain and TLS socket factories both
 * open their sockets through a SOCKS proxy, and then lets the base builder finish. The TLS
 * context, hostname verifier, connection time-to-live and timeouts come from the protected fields
 * already set on this builder, so the usual builder calls must come before build. The proxy host
 * and port are read from ServerConfig on each build.
 */
package com.hp.tpd.share.web;

import com.hp.tpd.share.ServerConfig;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.jboss.resteasy.client.jaxrs.ResteasyClient;
import org.jboss.resteasy.client.jaxrs.ResteasyClientBuilder;
import org.jboss.resteasy.client.jaxrs.engines.ApacheHttpClient4Engine;
import org.jboss.resteasy.client.jaxrs.engines.PassthroughTrustManager;

/**
 * Builds a client whose connections go through the SOCKS proxy of the server configuration
 * (system.proxy.https.host and port), keeping the trust, key store, hostname policy and timeouts
 * set on this builder.
 */
public class SocksProxyResteasyClientBuilder extends ResteasyClientBuilder {

    @Override
    public ResteasyClient build() {
        final Proxy proxy = new Proxy(Proxy.Type.SOCKS,
                new InetSocketAddress(ServerConfig.getHttpsProxyHost(), ServerConfig.getHttpsProxyPort()));

        // A verifier set explicitly on the builder wins; otherwise the builder's hostname policy
        // picks one.
        final HostnameVerifier hostnameVerifier = verifier != null ? verifier
                : policy == HostnameVerificationPolicy.ANY ? NoopHostnameVerifier.INSTANCE : new DefaultHostnameVerifier();

        final Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
                .register("http", new PlainConnectionSocketFactory() {
                    @Override
                    public Socket createSocket(final HttpContext context) {
                        // Returns an unconnected socket bound to the proxy; HttpClient connects it
                        // afterwards, so the proxy makes the TCP connection to the target.
                        return new Socket(proxy);
                    }
                })
                .register("https", new SSLConnectionSocketFactory(getSslContext(), hostnameVerifier) {
                    @Override
                    public Socket createSocket(final HttpContext context) {
                        return new Socket(proxy);
                    }
                })
                .build();

        // The three nulls take HttpClient's defaults for the connection factory, the scheme port
        // resolver and the DNS resolver; the TTL unit falls back to milliseconds when none was
        // set.
        final PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(registry, null, null,
                null, connectionTTL, connectionTTLUnit != null ? connectionTTLUnit : TimeUnit.MILLISECONDS);
        final RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(millis(establishConnectionTimeout, establishConnectionTimeoutUnits))
                .setSocketTimeout(millis(socketTimeout, socketTimeoutUnits))
                .build();

        // Passing true lets the engine close the HttpClient when the engine is closed; setting
        // httpEngine here makes super.build use this engine instead of creating its own.
        httpEngine(new ApacheHttpClient4Engine(HttpClients.custom().setConnectionManager(connectionManager)
                .setDefaultRequestConfig(requestConfig).build(), true));
        return super.build();
    }

    private SSLContext getSslContext() {
        // A context already set on the builder is returned as is, and the key store and trust
        // store fields are then not consulted.
        if (sslContext != null) {
            return sslContext;
        }
        try {
            KeyManagerFactory keyManagers = null;
            if (clientKeyStore != null) {
                keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(clientKeyStore, clientPrivateKeyPassword != null ? clientPrivateKeyPassword.toCharArray() : null);
            }
            TrustManager[] trustManagers = null;
            if (disableTrustManager) {
                trustManagers = new TrustManager[] { new PassthroughTrustManager() };
            } else if (truststore != null) {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init(truststore);
                trustManagers = factory.getTrustManagers();
            }
            SSLContext context = SSLContext.getInstance("TLS");
            // A null key or trust manager array makes SSLContext use the JDK default for that
            // side.
            context.init(keyManagers != null ? keyManagers.getKeyManagers() : null, trustManagers, new SecureRandom());
            return context;
        } catch (Exception e) {
            // build cannot throw checked exceptions, so a setup failure becomes an unchecked
            // IllegalStateException.
            throw new IllegalStateException("Cannot set up TLS for the SOCKS proxy client", e);
        }
    }

    private static int millis(final long value, final TimeUnit unit) {
        // Returns -1, which RequestConfig treats as undefined, when the builder holds a negative
        // value or no unit; otherwise it converts to milliseconds, so 30 SECONDS gives 30000.
        return value < 0 || unit == null ? -1 : (int) unit.toMillis(value);
    }
}
