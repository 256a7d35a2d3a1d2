package com.hp.tpd.share.sp;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.logger.Logger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 
 * This class contains methods to
 * <ul>
 * <li>Open an authserv connection Once authenticated with the authentication server,
 * the connection gets an SSL connection as its side effect
 * <li>Use the SSL connection to send credential related requests to the authentication server Close the connection by sending BYE message to the
 * authentication server
 * </ul>
 * <p>
 * Refer each method's javadoc for details
 *
 */
public class AuthServUtils {

    // SP server id used in the request/response header
    private static final String AUTH_SERVER_ID = "00";

    // SP client id used in the request header
    private static final String AUTH_CLIENT_ID = "01";

    /**
     * Every command word except BYE ends with one space, so its first argument follows directly
     * and that space counts in the header sizes below.
     */
    private static final String AUTH_HELLO = "HELLO ";

    private static final String AUTH_CHANGECRED = "CHANGECRED ";

    private static final String AUTH_VALIDATE = "VALIDATE ";

    private static final String AUTH_CHANGELOCAL = "CHANGELOCAL ";

    private static final String AUTH_DISABLELOCAL = "DISABLELOCAL ";

    private static final String AUTH_GETMODE = "GETMODE ";

    private static final String AUTH_SETMODE = "SETMODE ";

    private static final String AUTH_EXPORTCRED = "EXPORTCRED ";

    /**
     * BYE takes no argument, hence no trailing space; its full request is 11 characters, 8 of
     * header plus 3.
     */
    private static final String AUTH_BYE = "BYE";

    /**
     * A GETMODE reply body may start with this prefix; getMode strips it when present.
     */
    private static final String AUTHMODE_RESPONSE_PREFIX = "MODE=";

    // Header len = 2(CLIENT_ID) + 6(REQ_LENGTH) + command length
    private static final int HELLO_HDR_LEN = AUTH_HELLO.length() + 8;

    // Header len = 2(CLIENT_ID) + 6(REQ_LENGTH) + command length
    private static final int BYE_HDR_LEN = AUTH_BYE.length() + 8;

    // Header len = 2(CLIENT_ID) + 6(REQ_LENGTH) + command length
    private static final int VALIDATE_CRED_HDR_LEN = AUTH_VALIDATE.length() + 8;

    // Header len = 2(CLIENT_ID) + 6(REQ_LENGTH) + command length
    private static final int CHANGE_LOCALCRED_HDR_LEN = AUTH_CHANGELOCAL.length() + 8;

    // Header len = 2(CLIENT_ID) + 6(REQ_LENGTH) + command length
    private static final int DISABLE_LOCALCRED_HDR_LEN = AUTH_DISABLELOCAL.length() + 8;

    // Header len = 2(CLIENT_ID) + 6(REQ_LENGTH) + command length
    private static final int GETMODE_HDR_LEN = AUTH_GETMODE.length() + 8;

    // Header len = 2(CLIENT_ID) + 6(REQ_LENGTH) + command length
    private static final int SETMODE_HDR_LEN = AUTH_SETMODE.length() + 8;

    // Header len = 2(CLIENT_ID) + 6(REQ_LENGTH) + command length
    private static final int EXPORT_HDR_LEN = AUTH_EXPORTCRED.length() + 8;

    private static final String BYE_MSG = "000011BYE";

    /**
     * A bare server ACK is the 8-character header alone: server id "00" then length "000008",
     * meaning the message is only its own header and has no body.
     */
    private static final String ACK_RESPONSE = "00000008";
    /**
     * Message paired with status 0 when readAuthServResponse sees a bare ACK instead of a full
     * reply.
     */
    private static final String OK_RESPONSE = "OK";

    private static final String SP_CONF_FILE = "/sp/sbin/spConfFile";
    // When this file is present, it implies that Java Key Store content is being
    // changed
    // and the keystore should not be loaded or used at this time
    private static final File JKS_LOCKFILE = new File("/sp/tmp/jksLock");
    /**
     * Only the first line of this command's output is read, and once trimmed it must be the port
     * number alone.
     */
    private static final String AUTHSRV_PORT_CMD = "/sp/sbin/spConfFile get AUTHSERVER_PORT";

    private static final String AUTH_CERT_DIR = "/sp/data/.authcerts/";

    private static final String JKS_DIR = "/sp/data/.authcerts/jks/";

    private static final String[] CIPHERS_LIST = {"DHE-RSA-AES128-GCM-SHA256"};

    // Default port for the authentication server.
    private static final int DEFAULT_AUTHSRV_PORT = 6023;

    private static Logger logger = Logger.getLogger(AuthServUtils.class);


    /**
     * Modes supported in SP Authserver
     *
     */
    public enum AUTHMODE {
        /**
         * These names are the exact strings sent in SETMODE and compared with GETMODE replies;
         * matching is case-sensitive.
         */
        TIME("TIME"),
        ENCRYPT("ENCRYPT");

        String name;


        private AUTHMODE(String name) {
            this.name = name;
        }


        public String getName() {
            return name;
        }


        /**
         * Exact, case-sensitive match on the mode names; null or lowercase input gives false, so
         * setMode rejects it before anything is sent.
         */
        public static boolean contains(String mode) {
            for (AUTHMODE authmode : AUTHMODE.values()) {
                if (authmode.getName().equals(mode)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The keystore is read as PKCS12 and the truststore as JKS; each store's password comes from
     * the lockbox entry named below.
     */
    public static final String TRUSTSTORE_FILE = JKS_DIR + "trustStore.ts";
    public static final String KEYSTORE_FILE = JKS_DIR + "keystore.pkcs12";
    public static final String KEYSTORE_LOCKBOX_NAME = "keystore";
    public static final String TRUSTSTORE_LOCKBOX_NAME = "truststore";

    /**
     * Returns a pair of loaded Java Trust Store and Key Store
     *
     * @return a pair of truststore and a keystore. Left is the truststore, Right is the keystore.
     * @throws BaseException
     */
    public static Pair<KeyStore, KeyStore> loadCertsFromJKS() throws BaseException {

        KeyStore ks = null, ts = null;
        String lockErrMsg = "Lock file for Java KeyStore exists. Implies KeyStore is under update.";

        // Waits for the lock file to go away: up to 3 checks 2 seconds apart, so at most about 6
        // seconds. After the third wait the stores are loaded even if the lock is still there.
        for (int i = 0; i < 3; i++) {
            if (!JKS_LOCKFILE.exists()) {
                break;
            }

            // The first sighting is logged as a warning, later ones as errors.
            if (i == 0) {
                logger.warn(lockErrMsg);
            } else {
                logger.error(lockErrMsg);
            }

            // An interrupt only ends this wait early; the loop carries on.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ie) {
                // Do nothing
            }

        }

        try {

            ks = KeyStore.getInstance("PKCS12");
            // authLogin fetches this same password again to unlock the private key, so the store
            // and its key must share one password.
            String ksPassword = SPLockboxUtils.getJKSPassword(KEYSTORE_LOCKBOX_NAME);
            ks.load(new FileInputStream(KEYSTORE_FILE), ksPassword.toCharArray());
            logger.info("Java Keystore loaded with Client certificate");

            ts = KeyStore.getInstance("JKS");
            String tsPassword = SPLockboxUtils.getJKSPassword(TRUSTSTORE_LOCKBOX_NAME);
            ts.load(new FileInputStream(TRUSTSTORE_FILE), tsPassword.toCharArray());
            logger.info("Java Truststore loaded with CA server certificate");

            if (ks == null || ts == null) {
                throw new BaseException("Unexpected failure while trying to load Java keystores");
            }

        } catch (NoSuchAlgorithmException e) {
            // Every load failure becomes a BaseException carrying only the message text.
            throw new BaseException(e.getMessage());
        } catch (CertificateException e) {
            throw new BaseException(e.getMessage());
        } catch (KeyStoreException e) {
            throw new BaseException(e.getMessage());
        } catch (IOException e) {
            throw new BaseException(e.getMessage());
        }

        // Left is the truststore and right the keystore; authLogin relies on this order.
        return Pair.of(ts, ks);
    } // end of loadCertsFromJKS method

    /**
     * Opens up a {@link SSLSocket} to the SP authentication server.
     * <p>
     * As a side effect, authenticates with the authentication server
     *
     * @param hostname Name of the machine from where this call originates
     * @return authserver connection
     * @throws BaseException
     */
    public static SSLSocket authLogin(String hostname) throws BaseException {

        try {
            logger.info("Attempting to open a connection to the SP AuthServer...");
            // The context is fixed to TLS 1.2; the client certificate from the keystore is offered
            // and the server must chain to a CA in the truststore.
            SSLContext context = SSLContext.getInstance("TLSv1.2");

            Pair<KeyStore, KeyStore> keyStorePair = loadCertsFromJKS();

            KeyStore caTrustStore = keyStorePair.getLeft();
            KeyStore clientKeyStore = keyStorePair.getRight();

            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(caTrustStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            KeyManagerFactory keyManagerFactory =
                    KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // Same lockbox entry as used to load the keystore in loadCertsFromJKS.
            String ksPassword = SPLockboxUtils.getJKSPassword(KEYSTORE_LOCKBOX_NAME);
            keyManagerFactory.init(clientKeyStore,
                    ksPassword.toCharArray());
            KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();

            logger.info("Initializing SSL context for SP AuthServer communication");
            context.init(keyManagers, trustManagers, new SecureRandom());
            SSLSocketFactory sslSocketFactory = context.getSocketFactory();

            // Read the authserver port from the SP configuration,
            // falling back to the default port
            int port = -1;
            // A bad number, no output or an interrupt falls back to port 6023. An IOException from
            // starting the command is not caught here; it reaches the outer handler and fails the
            // whole login.
            try {
                Runtime r = Runtime.getRuntime();
                Process p = r.exec(AUTHSRV_PORT_CMD);
                // Waits for the command to exit before its output is read.
                p.waitFor();
                BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                port = Integer.parseInt(StringUtils.trim(br.readLine()));
                br.close();
            } catch (InterruptedException | NumberFormatException e) {
                logger.warn("Failed to read AuthServer config. Cause : " + e.getMessage() + ". Using the default port "
                        + DEFAULT_AUTHSRV_PORT);
                port = DEFAULT_AUTHSRV_PORT;
            }

            // Open a regular socket to the auth server on the loop back address.
            Socket s = new Socket(InetAddress.getLoopbackAddress().getHostName(), port);

            // Then overlay the SSLSocket layer over the regular socket connection
            SSLSocket sslSocket =
                    (SSLSocket) sslSocketFactory.createSocket(s, InetAddress.getLoopbackAddress().getHostName(), port,
                            true);

            // The SSL layer was created with autoClose true, so closing sslSocket also closes the
            // plain socket beneath it.
            sslSocket.setKeepAlive(true);
            // Every suite the provider supports is enabled; the TLS 1.2 context and the server
            // decide which one is negotiated.
            sslSocket.setEnabledCipherSuites(sslSocket.getSupportedCipherSuites());

            logger.info("Starting SSL handshake...");

            // make a handshake
            sslSocket.getSoTimeout();
            // The handshake is forced here so certificate problems surface as an IOException
            // before HELLO is sent.
            sslSocket.startHandshake();

            DataInputStream is = new DataInputStream(sslSocket.getInputStream());

            OutputStream outs = sslSocket.getOutputStream();

            // The length counts the whole message: 2-char client id, 6-digit length, "HELLO " and
            // the hostname. For hostname "node1": 6 + 8 + 5 = 19, sent as "01000019HELLO node1".
            int hello_req_len = HELLO_HDR_LEN + hostname.length();
            String msg =
                    AUTH_CLIENT_ID + StringUtils.leftPad(Integer.toString(hello_req_len), 6, '0') + AUTH_HELLO
                            + hostname;

            logger.debug("Sending HELLO msg to auth server: " + msg);

            // Length fields count chars while the text goes out as UTF-8, so they match the byte
            // count only for ASCII text.
            outs.write(msg.getBytes("UTF-8"));

            byte[] headerBuffer = new byte[8];
            // The server must answer with exactly the 8-character ACK; end of stream and any other
            // reply both fail the login.
            int hdrResponse = is.read(headerBuffer);
            if (hdrResponse == -1) {
                logger.error("Failed to receive any response from SP AuthServer");
                throw new BaseException("Failed to receive any response from SP AuthServer");
            }
            // The ACK may come in more than one TLS record.
            is.readFully(headerBuffer, hdrResponse, headerBuffer.length - hdrResponse);

            String expectedResponse = ACK_RESPONSE;
            String receivedResponse = new String(headerBuffer);

            if (!receivedResponse.equals(expectedResponse)) {
                // No ACK received on the Auth Server, this is not acceptable
                logger.error("No ACK from the AuthServer. Response received: " + receivedResponse);
                throw new BaseException("No ACK from the AuthServer");
            }

            logger.info("SSL handshake with SP AuthServer successful.");

            // The caller owns the returned socket and ends the session with authLogout.
            return sslSocket;

        } catch (NoSuchAlgorithmException | KeyStoreException | UnrecoverableKeyException | IOException
                | KeyManagementException e) {
            logger.error("Failed to authenticate with the SP AuthServer. Cause: ", e);
            throw new BaseException("Failed to authenticate with the SP AuthServer. Cause: " + e.getMessage());
        }
    }

    /**
     * Close the socket connection to the authserv
     *
     * @param sock
     *        reference to the {@link SSLSocket} connected to the authentication server
     * @throws BaseException
     */
    public static void authLogout(SSLSocket sock) throws BaseException {
        logger.info("Attempting to close the AuthServer connection...");
        // 3 + 8 = 11, giving "01000011BYE". No reply is read after sending it.
        int bye_req_len = BYE_HDR_LEN;
        OutputStream outs = null;

        String MSG_CLIENT_BYE =
                AUTH_CLIENT_ID + StringUtils.leftPad(Integer.toString(bye_req_len), 6, '0') + AUTH_BYE;

        // The socket is closed in finally even when the write fails; close errors are only logged
        // at debug.
        try {
            // logout signal
            outs = sock.getOutputStream();
            outs.write(MSG_CLIENT_BYE.getBytes("UTF-8"));

        } catch (IOException e) {
            throw new BaseException("AuthServer logout failed. Cause: " + e.getMessage());
        } finally {
            // close the sock
            try {
                sock.close();
                if (outs != null) {
                    outs.close();
                }
            } catch (IOException e) {
                logger.debug("Authserver socket connection closing with warning : " + e.getMessage());
            }
        }
        logger.info("AuthServer connection closed.");
    }

    /**
     * Change credentials of the changeUser. Can be used by either the root user or with credentials of the changeUser
     *
     * @param sock
     *        reference to the {@link SSLSocket} connected to the authentication server
     * @param currentUser
     *        user with password which is used to authenticate for the operation
     * @param changeUser
     *        the user whose credentials are changed
     * @throws BaseException
     */
    public static void changeSecureCred(SSLSocket sock, String currentUser, String changeUser) throws BaseException {

        logger.info("User " + currentUser + " is attempting to change credentials for " + changeUser);
        // Mode is queried first on the same socket, so this call makes two request/reply
        // exchanges; only ENCRYPT mode goes on.
        String mode = getMode(sock, currentUser);
        if (!mode.equals(AUTHMODE.ENCRYPT.getName())) {
            throw new BaseException("Cannot change credentials in MODE: " + mode);
        }
        // Format is HEADER, CHANGECRED, single space, current user id (with current
        // password), single space, change user id (with the changed password)
        int CHANGECRED_HDR_LEN = AUTH_CHANGECRED.length() + 8;
        // +1 for the space between the two users. For "a" and "b": (11 + 8) + 1 + 1 + 1 = 22, sent
        // as "01000022CHANGECRED a b".
        int CHANGECRED_REQ_SIZE = CHANGECRED_HDR_LEN + currentUser.length() + changeUser.length() + 1;
        String MSG_CHANGECRED =
                AUTH_CLIENT_ID + StringUtils.leftPad(Integer.toString(CHANGECRED_REQ_SIZE), 6, '0') + AUTH_CHANGECRED
                        + currentUser + " " + changeUser;

        // Send out the request
        try {

            OutputStream outs = sock.getOutputStream();
            outs.write(MSG_CHANGECRED.getBytes("UTF-8"));

        } catch (IOException e) {
            throw new BaseException("Failed to connect to SP AuthServer while updating credentials for user : "
                    + changeUser + ". Cause: " + e.getMessage());
        }
        // Success is only the bare 8-character ACK; any other reply fails the change.
        if (!readACKAuthServResponse(sock)) {
            throw new BaseException(
                    "Failed to receive ACK response from SP AuthServer while updating credentials for user : "
                            + changeUser);
        }
        logger.info("AuthServer updating credentials completed for " + changeUser);
    }


    /**
     * Verifies if credentials specified are authenticated.
     * 
     * @param sock
     *        reference to the {@link SSLSocket} connected to the authentication server
     * @param user
     *        user with password used to authenticate
     * @param password
     *        password of the user
     * @throws BaseException
     */
    public static void validateCred(SSLSocket sock, String user, String password) throws BaseException {

        logger.info("Attempting to validate the credentials for " + user);

        // Format is HEADER, VALIDATE, user id, single space, password
        int VALIDATE_CRED_REQ_LEN = VALIDATE_CRED_HDR_LEN + user.length() + password.length() + 1;
        // +1 for the space between user and password. For "u" and "pw": (9 + 8) + 1 + 2 + 1 = 21,
        // sent as "01000021VALIDATE u pw".
        String MSG_VALIDATECRED =
                AUTH_CLIENT_ID + StringUtils.leftPad(Integer.toString(VALIDATE_CRED_REQ_LEN), 6, '0') + AUTH_VALIDATE
                        + user + " " + password;
        try {
            OutputStream outs = sock.getOutputStream();
            outs.write(MSG_VALIDATECRED.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new BaseException("Failed to connect to SP AuthServer while validating credentials of user :  " + user
                    + ". " + e.getMessage());
        }
        // Any reply other than ACK, including a read failure, is reported as bad credentials.
        if (!readACKAuthServResponse(sock)) {
            throw new BaseException("Invalid SP user (" + user + ") or password. Please verify.");
        }
        logger.info("AuthServer validating credentials completed for " + user);
    }

    /**
     * Disables the local credentials of the local user.
     *
     * @param sock
     *        reference to the {@link SSLSocket} connected to the authentication server
     * @param user
     *        user with password used to authenticate
     * @param localUser
     *        local username for which the credentials are disabled
     * @throws BaseException
     */
    public static void disableLocalCred(SSLSocket sock, String user, String localUser) throws BaseException {

        logger.info("User " + user + " attempting to disable the local credentials for " + localUser);
        // Format is HEADER, DISABLELOCAL, current user id (with
        // current
        // password), single space, local user id
        int DISABLE_LOCALCRED_REQ_LEN = DISABLE_LOCALCRED_HDR_LEN + user.length() + localUser.length() + 1;
        // +1 for the single space between user and localUser.
        String MSG_CHANGELOCALCRED =
                AUTH_CLIENT_ID + StringUtils.leftPad(Integer.toString(DISABLE_LOCALCRED_REQ_LEN), 6, '0')
                        + AUTH_DISABLELOCAL + user + " " + localUser;
        // Send out the request
        try {
            OutputStream outs = sock.getOutputStream();
            outs.write(MSG_CHANGELOCALCRED.getBytes("UTF-8"));

        } catch (IOException e) {
            throw new BaseException("Failed to connect to SP AuthServer while disabling local credentials for user :  "
                    + localUser + ". Cause: " + e.getMessage());
        }
        if (!readACKAuthServResponse(sock)) {
            throw new BaseException(
                    "Failed to receive ACK response from SP AuthServer while disabling local credentials of user : "
                            + localUser);
        }
        logger.info("User " + user + " disabled local credentials for " + localUser);

    }

    /**
     * Changes the local credentials of the local user.
     *
     * @param sock
     *        reference to the {@link SSLSocket} connected to the authentication server
     * @param user
     *        user with password used to authenticate
     * @param localUser
     *        local username for which the credentials are changed
     * @param newPassword
     *        new password of the local user
     * @throws BaseException
     */
    public static void changeLocalCred(SSLSocket sock, String user, String localUser, String newPassword)
            throws BaseException {
        // Format is HEADER, CHANGELOCAL, current user id, single space,
        // local user id, single space, new password

        logger.info("Attempting to change the local credentials for " + localUser);

        // +2 for the two separating spaces. For "a", "b", "c": (12 + 8) + 3 + 2 = 25, sent as
        // "01000025CHANGELOCAL a b c".
        int CHANGE_LOCALCRED_REQ_LEN =
                CHANGE_LOCALCRED_HDR_LEN + user.length() + localUser.length() + newPassword.length() + 2;

        String MSG_CHANGELOCALCRED =
                AUTH_CLIENT_ID + StringUtils.leftPad(Integer.toString(CHANGE_LOCALCRED_REQ_LEN), 6, '0')
                        + AUTH_CHANGELOCAL + user + " " + localUser + " " + newPassword;

        // Send out the request
        try {
            OutputStream outs = sock.getOutputStream();
            outs.write(MSG_CHANGELOCALCRED.getBytes("UTF-8"));

        } catch (IOException e) {
            throw new BaseException("Failed to connect to SP AuthServer while changing local credentials for user :  "
                    + localUser + ". Cause: " + e.getMessage());
        }
        if (!readACKAuthServResponse(sock)) {
            throw new BaseException(
                    "Failed to receive ACK response from SP AuthServer while changing local credentials of user : "
                            + localUser);
        }
        logger.info("AuthServer changing local credentials completed for " + localUser);
    }

    /**
     * get the SP mode
     *
     * @param sock
     *        reference to the {@link SSLSocket} connected to the authentication server
     * @param user
     *        authserv user
     * @return SP mode
     * @throws BaseException
     */
    public static String getMode(SSLSocket sock, String user) throws BaseException {
        // Format is HEADER, GETMODE, authserv user

        logger.info("Attempting to get SP strong password MODE ");

        // No separator is added; the user follows the command's trailing space. For user "a": (8 +
        // 8) + 1 = 17.
        int GETMODE_REQ_LEN = GETMODE_HDR_LEN + user.length();

        String MSG_GETMODE =
                AUTH_CLIENT_ID + StringUtils.leftPad(Integer.toString(GETMODE_REQ_LEN), 6, '0') + AUTH_GETMODE + user;

        try {
            OutputStream outs = sock.getOutputStream();
            outs.write(MSG_GETMODE.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new BaseException("Failed to connect to SP AuthServer while getting MODE. Cause: " + e.getMessage());
        }
        Pair<Integer, String> response = readAuthServResponse(sock);
        // Any non-zero status fails, including -1 from a read failure; a bare ACK comes back as
        // status 0 with message "OK".
        if (response.getLeft() != 0) {
            throw new BaseException("Failed to get MODE. ServerResponse : " + response.getRight());
        }
        String mode = response.getRight();
        // The prefix is removed only when present; otherwise the body is returned unchanged.
        if (mode.startsWith(AUTHMODE_RESPONSE_PREFIX)) {
            mode = mode.substring(AUTHMODE_RESPONSE_PREFIX.length());
        }

        return mode;
    }

    /**
     * set the SP mode
     *
     * @param sock
     *        reference to the {@link SSLSocket} connected to the authentication server
     * @param user
     *        authserv user with password
     * @param mode
     *        SP mode
     * @throws BaseException
     */
    public static void setMode(SSLSocket sock, String user, String mode) throws BaseException {
        // Format is HEADER, SETMODE, AuthServerUserName,
        // single space, mode

        logger.info("Attempting to set SP strong password MODE to " + mode);

        // Checked locally so an unknown mode is never sent to the server.
        if (!AUTHMODE.contains(mode)) {
            throw new BaseException("Invalid mode - " + mode);
        }

        // +1 for the space before the mode. For user "a" and TIME: (8 + 8) + 1 + 4 + 1 = 22.
        int SETMODE_REQ_LEN = SETMODE_HDR_LEN + user.length() + mode.length() + 1;

        String MSG_SETMODE = AUTH_CLIENT_ID + StringUtils.leftPad(Integer.toString(SETMODE_REQ_LEN), 6, '0')
                + AUTH_SETMODE + user + " " + mode;

        try {
            OutputStream outs = sock.getOutputStream();
            outs.write(MSG_SETMODE.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new BaseException("Failed to connect to SP AuthServer while setting MODE. Cause: " + e.getMessage());
        }

        if (!readACKAuthServResponse(sock)) {
            throw new BaseException("Failed to receive ACK response from SP AuthServer while setting MODE.");
        }
    }

    /**
     * Exports the encrypted credentials of expuser. Only allowed in ENCRYPT mode.
     *
     * @param sock
     *        reference to the {@link SSLSocket} connected to the authentication server
     * @param user
     *        authentication user name
     * @param expuser
     *        authentication user whose credentials need to be exported
     * @return the exported credentials
     * @throws BaseException
     */
    public static String exportEncryptCred(SSLSocket sock, String user, String expuser) throws BaseException {
        // Format is HEADER, EXPORTCRED, AuthServerUserName,
        // single space, user name whose credentials need to be exported

        logger.info("User " + user + " is attempting to export creds for " + expuser);
        // Same mode check as changeSecureCred: only ENCRYPT mode goes on, at the cost of one extra
        // exchange.
        String mode = getMode(sock, user);
        if (!mode.equals(AUTHMODE.ENCRYPT.getName())) {
            throw new BaseException("Cannot export credentials in MODE: " + mode);
        }

        // Holds the full request length: (11 + 8) + both user names + 1 for the space.
        int EXPORTCRED_REQ_LEN = EXPORT_HDR_LEN + user.length() + expuser.length() + 1;

        String MSG_EXPORTCRED = AUTH_CLIENT_ID + StringUtils.leftPad(Integer.toString(EXPORTCRED_REQ_LEN), 6, '0')
                + AUTH_EXPORTCRED + user + " " + expuser;

        try {
            OutputStream outs = sock.getOutputStream();
            outs.write(MSG_EXPORTCRED.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new BaseException(
                    "Failed to connect to SP AuthServer while exporting Credentials. Cause: " + e.getMessage());
        }

        // Response received is the whole of exported credentials
        Pair<Integer, String> response = readAuthServResponse(sock);
        if (response.getLeft() != 0) {
            throw new BaseException("Failed to export credentials. ServerResponse : " + response.getRight());
        }

        // The reply body is returned verbatim as the exported credentials.
        return response.getRight();
    }


    /**
     * Return Result in a Pair: Return Status, Message String
     *
     * @param sock
     * @return
     * @throws BaseException
     */

    private static Pair<Integer, String> readAuthServResponse(SSLSocket sock) throws BaseException {
        // The length field counts the header too, so the body is length minus 10. For header
        // "0000002500": 25 - 10 = 15 body bytes, status 0.
        final int HDR_LEN = 10; // 2 for ClientId, 6 for Length, 2 for Exit Code
        byte[] headerBuffer = new byte[HDR_LEN];

        try {
            // A reply may come in several TLS records, so each part is read in full: the 8
            // characters of a bare ACK first, then the exit code and the body.
            DataInputStream is = new DataInputStream(sock.getInputStream());
            is.readFully(headerBuffer, 0, ACK_RESPONSE.length());
            String responseHDRStr = new String(headerBuffer);
            if (responseHDRStr.startsWith(ACK_RESPONSE)) {
                // Just an ACK, exit code is 0 to indicate success
                return Pair.of(0, OK_RESPONSE);
            }
            is.readFully(headerBuffer, ACK_RESPONSE.length(), HDR_LEN - ACK_RESPONSE.length());
            responseHDRStr = new String(headerBuffer);
            int responseLength = Integer.parseInt(responseHDRStr.substring(2, 8)) - HDR_LEN;
            byte[] responseBuffer = new byte[responseLength];
            is.readFully(responseBuffer);
            // Status is the last two header digits.
            int returnStatus = Integer.parseInt(responseHDRStr.substring(8, 10));
            String responseStr = new String(responseBuffer, "UTF-8");

            return Pair.of(returnStatus, responseStr);
        } catch (IOException e) {
            logger.error(
                    "readAuthServResponse() - Failed to get response from AuthServer because of IOException. Cause : "
                            + e.getMessage());
            // An I/O failure is returned as status -1 with a null message rather than thrown;
            // callers treat any non-zero status as failure.
            return Pair.of(-1, null);
        }
    }


    /**
     * Function to wait for the ACK response from the authentication server
     *
     * @param sock
     */
    private static boolean readACKAuthServResponse(SSLSocket sock) {
        // Never throws: end of stream, a non-ACK reply and an IOException all return false.
        try {
            DataInputStream is = new DataInputStream(sock.getInputStream());
            byte[] headerBuffer = new byte[8];
            int hdrResponse = is.read(headerBuffer);
            if (hdrResponse == -1) {
                logger.error("Failed to receive any response from SP AuthServer");
                return false;
            }
            // The ACK may come in more than one TLS record.
            is.readFully(headerBuffer, hdrResponse, headerBuffer.length - hdrResponse);

            String expectedResponse = ACK_RESPONSE;
            String receivedResponse = new String(headerBuffer);

            if (receivedResponse.equals(expectedResponse)) {
                // ACK received on the auth server
                return true;
            } else { // No ACK received on the Auth Server
                logger.error("No ACK from the AuthServer. Response received: " + receivedResponse);
                return false;
            }

        } catch (IOException e) {
            logger.error(
                    "readACKAuthServResponse() - Failed to get ACK from AuthServer because of IOException. Cause : "
                            + e.getMessage());
        }
        return false;
    } // end of readACKAuthServResponse method

}

// end of AuthServUtils class
