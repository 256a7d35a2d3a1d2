/*
 * Checks that ExpiringDualSet expires each key/value pair on its own lifetime. It also checks that
 * removeAll drops every pair under one key and leaves pairs under other keys alone.
 */
package com.hp.tpd.share.collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ExpiringDualSetTest {

    @Test
    public void pairsExpireOnTheirOwnTimeAndGoTogetherByKey() throws Exception {
        ExpiringDualSet<String, String> set = new ExpiringDualSet<String, String>();
        set.put("session", "token-1", 100, TimeUnit.MILLISECONDS);
        set.put("session", "token-2", 1, TimeUnit.MINUTES);
        set.put("other", "token-3", 1, TimeUnit.MINUTES);
        assertTrue(set.contains("session", "token-1"));

        // 400 ms is four times token-1's 100 ms lifetime, while token-2 still has nearly a minute
        // left under the same key.
        Thread.sleep(400);
        assertFalse(set.contains("session", "token-1"));
        assertTrue(set.contains("session", "token-2"));

        // token-2 goes even though it has not expired, because removeAll works by key and not by
        // age.
        set.removeAll("session");
        assertFalse(set.contains("session", "token-2"));
        assertTrue(set.contains("other", "token-3"));
    }
}
