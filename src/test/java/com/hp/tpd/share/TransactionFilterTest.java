/*
 * Runs TransactionFilter in front of LogServlet in an embedded Jetty server, started once for the
 * class and stopped after it. One test checks that a request whose servlet throws leaves
 * TransactionFilter.enclosingRequests at its former size. The other reads the response body, which
 * holds what the request logs record, and checks that a password in the query is masked. Requests
 * go over real HTTP to 127.0.0.1.
 */
package com.hp.tpd.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.Scanner;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** TransactionFilter in front of a servlet in an embedded Jetty on a free loopback port. */
public class TransactionFilterTest {

    private static Server server;
    private static String base;

    /**
     * /fail throws; any other path answers with what the request logs record of the request, whose
     * response body links back to the request URI with its query.
     */
    public static class LogServlet extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
            if (request.getRequestURI().equals("/fail")) {
                throw new ServletException("failed");
            }
            // The link repeats the raw query, password included, so the assertion on the body
            // holds only if RestCallInfo masks it as well.
            String link = request.getRequestURL() + "?" + request.getQueryString();
            RestCallInfo info = new RestCallInfo(request, response, "", "{\"href\":\"" + link + "\"}");
            // Prints, one per line, the URI the filter recorded for this thread's request, entry
            // name 1 from info, and info itself.
            response.getWriter().print(TransactionFilter.requests.get().getUri() + "\n" + info.getEntryName(1) + "\n" + info);
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back from the first
        // connector once the server has started.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        // The filter covers every path, but only for REQUEST dispatches.
        context.addFilter(TransactionFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        context.addServlet(LogServlet.class, "/*");
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void aFailingRequestLeavesNoRequestStateBehind() throws Exception {
        int before = TransactionFilter.enclosingRequests.size();
        // getResponseCode returns the 500 caused by the servlet's exception without reading the
        // body. The size comparison then shows the filter removed its entry for the failed
        // request.
        assertEquals(500, ((HttpURLConnection) new URL(base + "/fail").openConnection()).getResponseCode());
        assertEquals(before, TransactionFilter.enclosingRequests.size());
    }

    @Test
    public void aPasswordInTheQueryIsMaskedInTheRequestLogs() throws Exception {
        // The "\\A" delimiter makes scanner.next() return the whole body as one token.
        try (Scanner scanner = new Scanner(new URL(base + "/items?name=a&password=secret").openStream(),
                StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            String logs = scanner.next();
            assertFalse(logs, logs.contains("secret"));
            assertTrue(logs, logs.contains("name=a&password=***"));
        }
    }
}
