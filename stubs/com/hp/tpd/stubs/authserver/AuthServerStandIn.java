// Stand-in for the platform's auth server (the sign-in service that share/sp/AuthServUtils talks
// to), which is not to be had off the platform. It speaks the request and reply format written in
// AuthServUtils, over TLS on loopback, and keeps its users and its mode in memory.
//
// Requests: 2-char client id, 6-digit length of the whole message, then the command and its
// arguments separated by single spaces. Replies: the bare ACK "00000008", or 2-char server id,
// 6-digit length of the whole reply, 2-digit status, then a body. The acting user named first in
// CHANGELOCAL, DISABLELOCAL, GETMODE, SETMODE and EXPORTCRED is not checked.
package com.hp.tpd.stubs.authserver;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.codec.digest.Crypt;

public class AuthServerStandIn implements Closeable {

    /** The port AuthServUtils falls back to when the platform names none. */
    public static final int DEFAULT_PORT = 6023;

    private static final String ACK = "00000008";

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private volatile String mode = "TIME";
    private final SSLServerSocket serverSocket;

    /**
     * Listens on loopback at port with the key in keyStore (PKCS12) and asks each client for a
     * certificate that chains to trustStore (JKS), as AuthServUtils' own stores are laid out.
     */
    public AuthServerStandIn(int port, String keyStore, String keyStorePassword, String trustStore,
            String trustStorePassword) throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, keyStorePassword.toCharArray());
        }
        KeyStore ts = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(trustStore)) {
            ts.load(in, trustStorePassword.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, keyStorePassword.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ts);
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        serverSocket = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        serverSocket.setNeedClientAuth(true);
        Thread acceptor = new Thread(this::accept, "auth-server-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void addUser(String user, String password) {
        passwords.put(user, password);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread session = new Thread(() -> serve(socket), "auth-server-stand-in-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] header = new byte[8];
                in.readFully(header);
                int length = Integer.parseInt(new String(header, 2, 6, StandardCharsets.US_ASCII));
                byte[] request = new byte[length - header.length];
                in.readFully(request);
                String[] words = new String(request, StandardCharsets.UTF_8).split(" ");
                if (words[0].equals("BYE")) {
                    return;
                }
                out.write(answer(words).getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent what this stand-in does not read
        }
    }

    private String answer(String[] words) {
        switch (words[0]) {
            case "HELLO":
                return ACK;
            case "VALIDATE":
                return words.length == 3 && words[2].equals(passwords.get(words[1]))
                        ? ACK : reply(1, "Invalid user or password");
            case "CHANGELOCAL":
                passwords.put(words[2], words[3]);
                return ACK;
            case "DISABLELOCAL":
                return passwords.remove(words[2]) != null ? ACK : reply(1, "No such user " + words[2]);
            case "GETMODE":
                return reply(0, "MODE=" + mode);
            case "SETMODE":
                mode = words[2];
                return ACK;
            case "EXPORTCRED":
                String password = passwords.get(words[2]);
                if (!mode.equals("ENCRYPT") || password == null) {
                    return reply(1, "Cannot export credentials of " + words[2]);
                }
                return reply(0, Crypt.crypt(password));
            case "CHANGECRED":
                return mode.equals("ENCRYPT") && passwords.containsKey(words[1]) && passwords.containsKey(words[2])
                        ? ACK : reply(1, "Cannot change credentials of " + words[2]);
            default:
                return reply(1, "Unknown command " + words[0]);
        }
    }

    private static String reply(int status, String body) {
        int length = 10 + body.getBytes(StandardCharsets.UTF_8).length;
        return "00" + String.format("%06d%02d", length, status) + body;
    }
}
