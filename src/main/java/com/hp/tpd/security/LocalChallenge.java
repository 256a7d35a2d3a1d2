/*
 * Issues and checks short-lived challenges, each encrypted under its own per-request secret from
 * LocalSharedSecrets. generate() joins the fixed string, the current time in milliseconds and a
 * random token with colons, encrypts that text and returns requestId:cipherText. verify() splits
 * that form, looks up the secret by requestId, decrypts, and checks the fixed string and the age.
 * Each failed check throws BaseException.
 */
package com.hp.tpd.security;

import com.hp.tpd.share.BaseException;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class LocalChallenge {

    private static final String WELL_KNOWN_STRING = "This is a well known string that we expect to get back when we are done";
    private static final SecureRandom secureRandom = new SecureRandom();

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

        LocalSharedSecret secret = LocalSharedSecrets.INSTANCE.getSecret(requestId);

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
        // A challenge older than 30000 ms is rejected: created at 1000 and checked at 31001, the
        // difference of 30001 fails.
        if (System.currentTimeMillis() - createTime > TimeUnit.SECONDS.toMillis(30)) {
            throw new BaseException("bad challenge");
        }
    }

    public static String generate() throws BaseException {
        LocalSharedSecret secret = LocalSharedSecrets.INSTANCE.generateSecret();
        StringBuilder sb = new StringBuilder();
        sb.append(WELL_KNOWN_STRING)
                .append(":")
                .append(System.currentTimeMillis())
                .append(":")
                .append(new BigInteger(130, secureRandom).toString(32));
        String plainText = sb.toString();
        return secret.requestId + ":" + secret.encrypt(plainText);
    }

}
