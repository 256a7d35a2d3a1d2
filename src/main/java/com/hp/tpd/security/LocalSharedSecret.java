/*
 * Holds one AES key together with its request id and creation time, and encrypts and decrypts
 * strings with it in AES/CCM through Bouncy Castle. encrypt() puts a fresh 7-byte random nonce in
 * front of the cipher output and hex-encodes the whole. decrypt() reverses that layout, reading
 * the first seven bytes as the nonce. Instances are Serializable so they can be stored in a
 * lockbox, and isTooOld() tells the holder when a secret is past 30 seconds.
 */
package com.hp.tpd.security;

import com.hp.tpd.share.BaseException;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.Security;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.DecoderException;
import org.bouncycastle.util.encoders.Hex;

public class LocalSharedSecret implements Serializable {
    public final long createTime;
    public final String requestId;
    public final SecretKeySpec secretKey;

    private static final long SECRET_TTL = TimeUnit.SECONDS.toMillis(30);
    private static final int NONCE_LENGTH = 7;
    private static final SecureRandom secureRandom = new SecureRandom();

    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    public LocalSharedSecret(long createTime, String requestId, SecretKeySpec secretKey) {
        this.createTime = createTime;
        this.requestId = requestId;
        this.secretKey = secretKey;
    }

    public boolean isTooOld() {
        // The comparison is strictly greater than the TTL, so a secret exactly 30000 ms old still
        // counts as fresh.
        return System.currentTimeMillis() - createTime > SECRET_TTL;
    }

    public String encrypt(String plainText) throws BaseException {
        // getBytes() here and new String(dec) in decrypt both use the platform default charset, so
        // non-ASCII text round-trips only when both sides run under the same charset.
        return encrypt(plainText.getBytes());
    }

    public String encrypt(byte[] bytes) throws BaseException {
        try {
            // Uses the Bouncy Castle provider, registered as "BC" when this class loads.
            Cipher cipher = Cipher.getInstance("AES/CCM/NoPadding", "BC");
            // A new nonce on each call makes two encryptions of the same text differ; 7 bytes is
            // the shortest nonce CCM accepts.
            byte[] nonce = new byte[NONCE_LENGTH];
            secureRandom.nextBytes(nonce);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(nonce));

            byte[] enc = cipher.doFinal(bytes);
            byte[] out = new byte[nonce.length + enc.length];
            System.arraycopy(nonce, 0, out, 0, nonce.length);
            System.arraycopy(enc, 0, out, nonce.length, enc.length);
            // Output layout: the 7 nonce bytes become the first 14 hex characters, followed by the
            // hex of the cipher output.
            return Hex.toHexString(out);
        } catch (GeneralSecurityException e) {
            throw new BaseException(e);
        }
    }

    public String decrypt(String cipherText) throws BaseException {
        try {
            return decrypt(Hex.decode(cipherText));
        } catch (DecoderException e) {
            throw new BaseException(e);
        }
    }

    private String decrypt(byte[] bytes) throws BaseException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CCM/NoPadding", "BC");
            // Input shorter than the nonce is rejected before slicing. Anything that fails CCM
            // authentication, such as altered bytes or a wrong key, surfaces from doFinal as a
            // GeneralSecurityException and is rethrown as BaseException.
            if (bytes.length < NONCE_LENGTH) {
                throw new BaseException("bad cipher text");
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(bytes, 0, NONCE_LENGTH));
            byte[] dec = cipher.doFinal(bytes, NONCE_LENGTH, bytes.length - NONCE_LENGTH);
            return new String(dec);
        } catch (GeneralSecurityException e) {
            throw new BaseException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocalSharedSecret other = (LocalSharedSecret) o;

        // Equality and the hash code use only createTime and requestId, not the key.
        return new EqualsBuilder()
                .append(createTime, other.createTime)
                .append(requestId, other.requestId)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(createTime)
                .append(requestId)
                .toHashCode();
    }
}
