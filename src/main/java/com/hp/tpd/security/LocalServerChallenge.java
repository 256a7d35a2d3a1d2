/*
 * Runs the same challenge protocol as LocalChallenge, but with one long-lived AES key instead of a
 * fresh secret per request. The key is kept in hex under the server_secret entry of the lockbox
 * store. generateAndSaveServerSecret() must run before generate() or verify(), because both load
 * that entry through getSecret() on every call. generate() returns server:cipherText, and verify()
 * needs some text before the colon but takes its key only from the stored entry. mainWrapper()
 * exposes both operations as a command line and maps the outcomes to exit codes.
 */
package com.hp.tpd.security;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.lockbox.LockBox;
import com.hp.tpd.share.lockbox.LockBoxException;
import com.hp.tpd.share.lockbox.LockBoxFactory;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang3.StringUtils;

public class LocalServerChallenge {
    private static final String WELL_KNOWN_STRING = "This is a well known string that we expect to get back when we are done";
    private static final SecureRandom secureRandom = new SecureRandom();

    public static final String SERVER_SECRET_ENTRY = "server_secret";
    private static LocalSharedSecret serverSecret = null;

    public static synchronized void generateAndSaveServerSecret() throws BaseException {
        try {
            // 16 random bytes give an AES-128 key, written to the lockbox as 32 hex characters for
            // getSecret() to parse back.
            byte[] keyBytes = new byte[16];
            secureRandom.nextBytes(keyBytes);

            String text = DatatypeConverter.printHexBinary(keyBytes);
            LockBox<String> lockbox = LockBoxFactory.getInstance("lockbox");
            lockbox.put(SERVER_SECRET_ENTRY, text);
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
    }

    private static synchronized LocalSharedSecret getSecret() throws BaseException {
        try {
            LockBox<String> lockbox = LockBoxFactory.getInstance("lockbox");
            String text = lockbox.get(SERVER_SECRET_ENTRY);
            byte[] keyBytes = DatatypeConverter.parseHexBinary(text);
            // The secret is rebuilt on each call with createTime set to now, so its 30-second age
            // limit plays no part here; only the timestamp inside the plaintext is checked.
            return new LocalSharedSecret(System.currentTimeMillis(), "server", new SecretKeySpec(keyBytes, "AES"));
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
    }

    public static void verify(String challenge) throws BaseException {
        if (StringUtils.isEmpty(challenge)) {
            throw new BaseException("bad challenge");
        }
        String[] parts = challenge.split(":");
        if (parts.length != 2) {
            throw new BaseException("bad challenge");
        }
        String requestId = parts[0];
        String cipherText = parts[1];

        LocalSharedSecret secret = getSecret();

        if (secret == null) {
            throw new BaseException("bad challenge");
        }

        String plainText = secret.decrypt(cipherText);
        parts = plainText.split(":");
        if (parts.length != 3) {
            throw new BaseException("bad challenge");
        }
        if (!parts[0].equals(WELL_KNOWN_STRING)) {
            throw new BaseException("bad challenge");
        }
        long createTime = Long.parseLong(parts[1]);
        // Same 30000 ms window as LocalChallenge. The timestamp comes from the decrypted
        // plaintext, and CCM authentication makes altered cipher text fail in decrypt before this
        // check.
        if (System.currentTimeMillis() - createTime > TimeUnit.SECONDS.toMillis(30)) {
            throw new BaseException("bad challenge");
        }
    }

    public static String generate() throws BaseException {
        LocalSharedSecret secret = getSecret();
        StringBuilder sb = new StringBuilder();
        sb.append(WELL_KNOWN_STRING)
                .append(":")
                .append(System.currentTimeMillis())
                .append(":")
                .append(new BigInteger(130, secureRandom).toString(32));
        String plainText = sb.toString();
        return secret.requestId + ":" + secret.encrypt(plainText);
    }

    public static int mainWrapper(String[] args) throws BaseException {
        // Accepts only the bare word generate, or verify followed by exactly one challenge
        // argument; anything else prints the usage text and returns 1.
        if (args == null || args.length < 1 || (
                !(args[0].equals("generate")) && !(args[0].equals("verify")))
                || (args[0].equals("generate") && args.length != 1)
                || (args[0].equals("verify") && args.length != 2)) {

            System.err.println("Usage:  LocalServerChallenge generate");
            System.err.println("        LocalServerChallenge verify {challenge}");
            return 1;
        }
        // Exit code 0 means success and 2 means the operation threw BaseException; for generate,
        // the challenge is printed on standard output.
        if (args[0].equals("generate")) {
            try {
                System.out.println(LocalServerChallenge.generate());
            }
            catch (BaseException ex) {
                return 2;
            }
            return 0;
        } else if (args[0].equals("verify")) {
            try {
                LocalServerChallenge.verify(args[1]);
            }
            catch (BaseException ex) {
                return 2;
            }
            return 0;
        } else {
            return 1;
        }
    }

    public static void main(String[] args) throws Exception {
        int rc = mainWrapper(args);
        // The process exit status is the mainWrapper result, so a calling script can test for 0, 1
        // or 2.
        System.exit(rc);
    }
}
