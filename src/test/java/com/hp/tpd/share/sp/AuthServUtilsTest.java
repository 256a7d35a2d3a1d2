package com.hp.tpd.share.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.stubs.authserver.AuthServerStandIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * AuthServUtils against the auth server stand-in. authLogin reads its stores and port from fixed
 * platform paths (/sp/...), so the test opens the TLS connection itself, as authLogin does, with
 * stores it makes with keytool: one self-signed key serves as both sides' key and trust.
 */
public class AuthServUtilsTest {

    /**
     * A class rule, so the stores exist for the whole class and outlive every test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One password protects the key store, its private key and the trust store.
     */
    private static final String PASSWORD = "changeit";
    private static SSLContext context;
    private static AuthServerStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        String keyStore = new File(tmp.getRoot(), "keystore.pkcs12").getPath();
        String trustStore = new File(tmp.getRoot(), "trustStore.ts").getPath();
        String cert = new File(tmp.getRoot(), "cert.der").getPath();
        // Makes an RSA key pair in a PKCS12 store, exports its certificate and imports it into a
        // JKS trust store, so each side trusts the identical certificate the other presents.
        keytool("-genkeypair", "-alias", "authserver", "-keyalg", "RSA", "-keysize", "2048", "-dname",
                "CN=localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore", keyStore,
                "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-alias", "authserver", "-keystore", keyStore, "-storepass", PASSWORD, "-file", cert);
        keytool("-importcert", "-noprompt", "-alias", "authserver", "-file", cert, "-storetype", "JKS",
                "-keystore", trustStore, "-storepass", PASSWORD);

        server = new AuthServerStandIn(AuthServerStandIn.DEFAULT_PORT, keyStore, PASSWORD, trustStore, PASSWORD);
        server.addUser("admin", "right");

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyStore ts = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(trustStore)) {
            ts.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ts);
        context = SSLContext.getInstance("TLSv1.2");
        // Passing null for the random source makes the context use its default SecureRandom.
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void validateCredAcceptsRightAndRefusesWrongPassword() throws Exception {
        // One socket serves all three calls, so the refused password must leave the connection
        // usable for the logout that follows.
        SSLSocket sock = connect(server.getPort());
        AuthServUtils.validateCred(sock, "admin", "right");
        try {
            AuthServUtils.validateCred(sock, "admin", "wrong");
            fail("wrong password accepted");
        } catch (BaseException expected) {
        }
        AuthServUtils.authLogout(sock);
    }

    @Test
    public void changeSecureCredInEncryptModeAcksKnownUsersOnly() throws Exception {
        server.addUser("operator", "secret");
        SSLSocket sock = connect(server.getPort());
        // The mode is set to ENCRYPT first. A known user is then acknowledged, while an unknown
        // one raises BaseException.
        AuthServUtils.setMode(sock, "admin", "ENCRYPT");
        AuthServUtils.changeSecureCred(sock, "admin", "operator");
        try {
            AuthServUtils.changeSecureCred(sock, "admin", "nobody");
            fail("unknown user changed");
        } catch (BaseException expected) {
        }
        AuthServUtils.authLogout(sock);
    }

    @Test
    public void bareAckToGetModeIsStatusZero() throws Exception {
        // The reply is a bare acknowledgement with no body, which getMode reports as OK.
        try (SSLServerSocket ackOnly = replyOnce("00000008"); SSLSocket sock = connect(ackOnly.getLocalPort())) {
            assertEquals("OK", AuthServUtils.getMode(sock, "admin"));
        }
    }

    @Test
    public void getModeReadsAReplyThatComesInTwoRecords() throws Exception {
        // The reply arrives in two writes 200 ms apart, so getMode must keep reading until the
        // whole reply is in.
        try (SSLServerSocket split = replyOnce("0000002200MODE=", "ENCRYPT");
                SSLSocket sock = connect(split.getLocalPort())) {
            assertEquals("ENCRYPT", AuthServUtils.getMode(sock, "admin"));
        }
    }

    @Test
    public void setModeReadsAnAckThatComesInTwoRecords() throws Exception {
        // Even the acknowledgement is split in two, so setMode must gather both halves before
        // judging it.
        try (SSLServerSocket split = replyOnce("0000", "0008"); SSLSocket sock = connect(split.getLocalPort())) {
            AuthServUtils.setMode(sock, "admin", "TIME");
        }
    }

    /** A server that answers one request with the parts written 200 ms apart. */
    private static SSLServerSocket replyOnce(String... parts) throws Exception {
        // Port 0 lets the system pick a free port, which callers read back with getLocalPort. A
        // backlog of 1 is enough for the single connection.
        SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (SSLSocket s = (SSLSocket) server.accept()) {
                // Reads and discards the request, up to 64 bytes in one call, before replying.
                s.getInputStream().read(new byte[64]);
                for (String part : parts) {
                    s.getOutputStream().write(part.getBytes(StandardCharsets.US_ASCII));
                    // The pause makes each part go out as its own TLS record, so the client sees
                    // the reply split.
                    Thread.sleep(200);
                }
                // Waits for the client to send more or close, so this side doesn't close the
                // socket before the client has read the reply.
                s.getInputStream().read();
            } catch (Exception e) {
                // the test fails on its side
            }
        }).start();
        // Returned before any connection is accepted; the caller connects to it and closes it with
        // try-with-resources.
        return server;
    }

    private static SSLSocket connect(int port) throws Exception {
        SSLSocket sock = (SSLSocket) context.getSocketFactory().createSocket(InetAddress.getLoopbackAddress(), port);
        // Handshaking here makes a TLS failure show up in setup rather than inside the first
        // AuthServUtils call.
        sock.startHandshake();
        return sock;
    }

    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        // Uses the keytool that ships with the running JVM.
        command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reading the merged output stops keytool from blocking on a full pipe before it exits; a
        // nonzero exit code fails setup.
        IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor());
    }
}
