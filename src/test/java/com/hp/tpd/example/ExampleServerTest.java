/*
 * Runs the example server end to end. The class-level setup starts the server in a child JVM on a
 * free port and polls until it answers. The tests then send HTTP requests and check bodies,
 * headers and status codes, and teardown kills the process. A third test runs the challenge tool
 * as two separate JVMs to show that a token made by one verifies in the other. All child JVMs
 * share the classpath read from target/classpath.txt and the same jetty.base.
 */
package com.hp.tpd.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the example server as the README does, in its own JVM on a free port, and sends it a few
 * of the requests the README shows.
 */
public class ExampleServerTest {

    /**
     * Read once when the class loads; if the file cannot be read, the IllegalStateException stops
     * the class from loading, so no test runs.
     */
    private static final String CLASS_PATH = "target/classes" + File.pathSeparator + read("target/classpath.txt");

    private static Process server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        int port;
        // Port 0 lets the OS pick a free port; the socket is closed right away so that the server
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        base = "http://127.0.0.1:" + port;
        server = java("com.hp.tpd.example.ExampleServer", String.valueOf(port)).start();
        // Polls up to 120 times, and each refused connection throws an IOException and waits 250
        // ms, so the server gets about 30 seconds to start.
        for (int i = 0; i < 120; i++) {
            try {
                // get only builds the connection; status opens it and waits for the response code.
                if (status(get("/metaservice/buildversion", null)) == 200) {
                    return;
                }
            } catch (IOException e) {
                Thread.sleep(250);
            }
        }
        throw new IllegalStateException("the example server did not start");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Test
    public void metaServiceAnswers() throws Exception {
        HttpURLConnection build = get("/metaservice/buildversion", null);
        assertEquals("1.0.0-dev-main", body(build));
        assertEquals("DENY", build.getHeaderField("X-Frame-Options"));
        assertEquals("[\"V1\"]", body(get("/metaservice/availableversions", null)));
        assertTrue(body(get("/metaservice/messageregistry", "1.0")).contains("\"SharedUtil.0018\":\"The %1 identified by %2 was not found.\""));
    }

    @Test
    public void collectionQueriesAndErrors() throws Exception {
        // The encoded query is "count > 5", sorted by name descending and returning only name;
        // three items match, in the order gamma, epsilon, alpha.
        String page = body(get("/items?query=count%20%3E%205&sort=name:desc&fields=name", null));
        assertTrue(page, page.matches(".*\"total\":3.*\"name\":\"gamma\".*\"name\":\"epsilon\".*\"name\":\"alpha\".*"));
        // Item links are absolute and built on the host and port that the request used.
        assertTrue(page, page.contains("\"href\":\"" + base + "/items/3\""));
        // The CSV query is name LIKE '%l%' (%25 encodes %), which matches alpha, delta and
        // epsilon, one line of three quoted columns per item.
        assertEquals("\"1\",\"alpha\",\"7\"\n\"4\",\"delta\",\"3\"\n\"10\",\"epsilon\",\"25\"\n", body(get("/items/csv?query=name%20LIKE%20'%25l%25'", null)));

        // "name =" has no value, so the server answers 400 and names the message id in the JSON
        // error body.
        HttpURLConnection badQuery = get("/items?query=name%20%3D", null);
        assertEquals(400, status(badQuery));
        assertTrue(error(badQuery).contains("\"messageId\":\"SharedUtil.0015\""));
        HttpURLConnection missing = get("/items/99", null);
        assertEquals(404, status(missing));
        // The expected text is the SharedUtil.0018 template checked in metaServiceAnswers, with %1
        // filled as "item" and %2 as 99.
        assertTrue(error(missing).contains("\"localizedMessage\":\"The item identified by 99 was not found.\""));
    }

    @Test
    public void challengeFromTheCommandLineVerifiesAgainstTheServerSecret() throws Exception {
        Process generate = java("com.hp.tpd.security.LocalServerChallenge", "generate").start();
        // Reads the token from the child's stdout; trim drops the trailing newline.
        String token = read(generate.getInputStream()).trim();
        assertEquals(0, generate.waitFor());
        // The only check is that verify exits with 0; it runs with the same classpath and
        // jetty.base as generate.
        assertEquals(0, java("com.hp.tpd.security.LocalServerChallenge", "verify", token).start().waitFor());
    }

    private static ProcessBuilder java(String... mainAndArgs) {
        // Uses the java binary of the JVM that runs the test, with a jetty.base relative to the
        // working directory.
        ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djetty.base=jetty-base", "-cp", CLASS_PATH);
        builder.command().addAll(java.util.Arrays.asList(mainAndArgs));
        // The child's stderr is inherited, so errors from the server or the tool appear in the
        // test output.
        return builder.redirectError(ProcessBuilder.Redirect.INHERIT);
    }

    private static HttpURLConnection get(String path, String apiVersion) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        // Accept lists JSON, text and CSV so one helper serves every endpoint, and Accept-Language
        // fixes en-US so that messages can be compared as English.
        connection.setRequestProperty("Accept", "application/json, text/plain, application/csv");
        connection.setRequestProperty("Accept-Language", "en-US");
        // A null apiVersion sends no X-API-Version header.
        if (apiVersion != null) {
            connection.setRequestProperty("X-API-Version", apiVersion);
        }
        return connection;
    }

    private static int status(HttpURLConnection connection) throws IOException {
        return connection.getResponseCode();
    }

    private static String body(HttpURLConnection connection) throws IOException {
        // Asserting 200 here stops a test at any failed request, before its body is compared.
        assertEquals(200, connection.getResponseCode());
        return read(connection.getInputStream());
    }

    private static String error(HttpURLConnection connection) throws IOException {
        // For 4xx and 5xx responses HttpURLConnection puts the body on the error stream, not on
        // the input stream.
        return read(connection.getErrorStream());
    }

    private static String read(InputStream in) throws IOException {
        // The \A delimiter matches only at the start of input, so the whole stream comes back as
        // one token; an empty stream gives "".
        try (Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    private static String read(String path) {
        try {
            // Trimmed so that a trailing newline does not end up in the classpath.
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
