/*
 * Checks WebTargetHelper's GET, POST and DELETE calls against a small local HTTP server from the
 * JDK. The server echoes each call's method, path, selected headers and body, so one string shows
 * what actually went over the wire. The server and a jetty.base setting are shared by the whole
 * class and restored afterwards. The timeout test uses a socket that never accepts connections, to
 * show that a GET fails rather than hangs.
 */
package com.hp.tpd.share.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.core.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WebTargetHelperTest {

    private static HttpServer server;
    private static String url;
    private static String savedBase;

    /** Answers every call with its method, a few of its headers and its body. */
    private static void echo(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which ends the loop, and any read bytes are
            // collected into body.
            for (int n; (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
        }
        String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + " auth=" + exchange.getRequestHeaders().getFirst("Authorization")
                + " lang=" + exchange.getRequestHeaders().getFirst("Accept-Language")
                + " type=" + exchange.getRequestHeaders().getFirst("Content-Type")
                + " body=" + body.toString("UTF-8");
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        // DELETE gets 202 instead of 200, so the test can show the status code is passed through
        // unchanged.
        int status = "DELETE".equals(exchange.getRequestMethod()) ? 202 : 200;
        // The length is known in advance, so the response is sent with a fixed Content-Length.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @BeforeClass
    public static void setUp() throws Exception {
        // the helper loads the web server's keystore once, from the shipped <jetty.base>/etc
        savedBase = System.getProperty("jetty.base");
        // A relative path, resolved against the working directory the tests run in.
        System.setProperty("jetty.base", "jetty-base");

        // Port 0 asks for any free port, and the URL below is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", WebTargetHelperTest::echo);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rest/items";
    }

    @AfterClass
    public static void tearDown() {
        server.stop(0);
        if (savedBase == null) {
            System.clearProperty("jetty.base");
        } else {
            System.setProperty("jetty.base", savedBase);
        }
    }

    /**
     * Closes the response even if reading the entity fails, so its connection is released.
     */
    private static String read(Response response) {
        try {
            return response.readEntity(String.class);
        } finally {
            response.close();
        }
    }

    @Test
    public void getPostAndDeleteReachTheServerWithTheirHeadersAndBody() throws Exception {
        Response get = WebTargetHelper.get(url, "token-1", "c=1", "fr-FR", 5, TimeUnit.SECONDS);
        assertEquals(200, get.getStatus());
        // A GET sends no Content-Type and an empty body. The token and the "fr-FR" locale arrive
        // as the Authorization and Accept-Language headers.
        assertEquals("GET /rest/items auth=token-1 lang=fr-FR type=null body=", read(get));

        Response post = WebTargetHelper.post(url, "token-2", "{\"name\":\"vol1\"}");
        // post sends its string as application/json and, with no locale given, no Accept-Language
        // header.
        assertEquals("POST /rest/items auth=token-2 lang=null type=application/json body={\"name\":\"vol1\"}", read(post));

        Response delete = WebTargetHelper.delete(url + "/7");
        assertEquals(202, delete.getStatus());
        assertEquals("DELETE /rest/items/7 auth=null lang=null type=null body=", read(delete));
    }

    /**
     * The JUnit timeout fails the test if the connect timeout is not honored, instead of letting
     * it hang.
     */
    @Test(timeout = 10000)
    public void getGivesUpConnectingAfterItsTimeout() throws Exception {
        // a server that accepts nothing: once its queue is full, a new connection waits
        List<Socket> queued = new ArrayList<>();
        // A backlog of 1 on loopback, and the socket never calls accept, so pending connections
        // pile up.
        try (ServerSocket busy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            InetSocketAddress address = new InetSocketAddress(busy.getInetAddress(), busy.getLocalPort());
            // Up to 10 sockets are connected, 300 ms each, until one times out, which shows the
            // queue is full. Every socket, including the one that timed out, stays in queued so
            // the finally block closes it.
            for (Socket socket = new Socket(); queued.size() < 10; socket = new Socket()) {
                queued.add(socket);
                try {
                    socket.connect(address, 300);
                } catch (SocketTimeoutException full) {
                    break;
                }
            }
            String busyUrl = "http://" + busy.getInetAddress().getHostAddress() + ":" + busy.getLocalPort() + "/rest/items";
            // With a 1-second timeout, the call must give up with ProcessingException.
            assertThrows(ProcessingException.class, () -> WebTargetHelper.get(busyUrl, null, null, null, 1, TimeUnit.SECONDS));
        } finally {
            for (Socket socket : queued) {
                socket.close();
            }
        }
    }
}
