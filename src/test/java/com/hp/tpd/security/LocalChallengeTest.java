/*
 * Checks that tokens from LocalChallenge.generate pass LocalChallenge.verify, and that verify
 * throws BaseException for a changed token or for a token made with an expired shared secret. The
 * TempDataDirectory rule gives each test its own data directory. Lock box contents, such as the
 * "lss" box written in the expiry test, therefore do not carry over.
 */
package com.hp.tpd.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.lockbox.LockBox;
import com.hp.tpd.share.lockbox.LockBoxFactory;
import com.hp.tpd.share.lockbox.TempDataDirectory;

import java.io.Serializable;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;

public class LocalChallengeTest {

    @Rule
    public TempDataDirectory data = new TempDataDirectory();

    @Test
    public void generatedTokenVerifies() throws Exception {
        LocalChallenge.verify(LocalChallenge.generate());
    }

    @Test
    public void changedTokenFails() throws Exception {
        String token = LocalChallenge.generate();
        char last = token.charAt(token.length() - 1);
        // The last character is swapped for '0' or '1', whichever differs, so the token always
        // changes: a last '0' becomes '1', and anything else becomes '0'.
        assertBad(token.substring(0, token.length() - 1) + (last == '0' ? '1' : '0'));
    }

    @Test
    public void tokenOfExpiredSecretFails() throws Exception {
        // The secret is dated 31 seconds in the past. The test expects verify to reject it on age
        // and to delete its "old" entry, which the final assertion checks.
        LocalSharedSecret old = new LocalSharedSecret(System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(31),
                "old", new SecretKeySpec(new byte[16], "AES"));
        LockBox<Serializable> lss = LockBoxFactory.getInstance("lss");
        lss.put("old", old);
        HashSet<String> ids = new HashSet<>();
        ids.add("old");
        // The id is also recorded in the set under REQUEST_ID_LIST_KEY, next to the secret itself.
        lss.put(LocalSharedSecrets.REQUEST_ID_LIST_KEY, ids);

        // The token has the form id, colon, encrypted text.
        assertBad("old:" + old.encrypt("anything"));
        assertEquals(null, lss.get("old"));
    }

    private static void assertBad(String token) {
        try {
            LocalChallenge.verify(token);
            // The AssertionError from fail is not a BaseException, so it escapes the catch and
            // fails the test.
            fail("accepted " + token);
        } catch (BaseException expected) {
        }
    }
}
