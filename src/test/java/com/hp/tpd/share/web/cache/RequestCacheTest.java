/*
 * Checks how RequestCache.INSTANCE keeps and drops the result of a REST callable. The callable's
 * counter shows whether a result was rebuilt, which happens after category invalidation or a new
 * session version, and it shows that failures are not stored. The cache and its version maps are
 * static, so every entry for the test token is cleared after each test.
 */
package com.hp.tpd.share.web.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.tpd.share.web.cache.RequestCache.RequestKey;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class RequestCacheTest {

    private static final String TOKEN = "request-cache-test-token";

    private final AtomicInteger calls = new AtomicInteger();

    /**
     * Each real call returns {"call":n} with n incremented, so the number shows which call
     * produced a cached result.
     */
    private final Callable<JSONWithString> rest = () -> new JSONWithString(new JSONObject().put("call", calls.incrementAndGet()));

    private static RequestKey key() {
        // The key combines path, token, cookie, locale and the categories the entry belongs to,
        // "volumes" and "systems".
        return RequestCache.INSTANCE.makeKey("/api/volumes", TOKEN, "JSESSIONID=1", "en-US", Arrays.asList("volumes", "systems"));
    }

    @After
    public void flush() {
        // The singleton and both version maps outlive the test instance, so entries for this token
        // are removed to keep tests independent.
        RequestCache.INSTANCE.flushCache(TOKEN);
        RequestCache.sessionVersionMap.remove(TOKEN);
        RequestCache.requestVersionMap.remove(TOKEN);
    }

    @Test
    public void secondGetIsServedFromTheCacheUntilItsCategoryIsInvalidated() throws Exception {
        assertEquals("{\"call\":1}", RequestCache.INSTANCE.get(key(), rest).string);
        assertEquals("{\"call\":1}", RequestCache.INSTANCE.get(key(), rest).string);

        // Invalidating "systems", one of the entry's categories, drops it, so the next get calls
        // the callable again and gets {"call":2}.
        RequestCache.INSTANCE.invalidate("systems");

        assertEquals("{\"call\":2}", RequestCache.INSTANCE.get(key(), rest).string);
    }

    @Test
    public void newSessionVersionFlushesThatSessionsEntries() throws Exception {
        RequestCache.INSTANCE.get(key(), rest);

        // Raising the token's session version drops what was cached under the old version. The
        // following get rebuilds the entry once, and it is then cached again.
        RequestCache.incrementSessionVersion(TOKEN);

        assertEquals("{\"call\":2}", RequestCache.INSTANCE.get(key(), rest).string);
        assertEquals("{\"call\":2}", RequestCache.INSTANCE.get(key(), rest).string);
    }

    @Test
    public void failedCallIsNotCached() throws Exception {
        try {
            // The callable's IOException comes out wrapped in an ExecutionException, with the
            // original as its cause.
            RequestCache.INSTANCE.get(key(), () -> {
                throw new IOException("array unreachable");
            });
            fail();
        } catch (ExecutionException ex) {
            assertEquals("array unreachable", ex.getCause().getMessage());
        }

        // The failing callable never touches the counter, and nothing was cached from it, so the
        // first successful call returns call 1.
        assertEquals("{\"call\":1}", RequestCache.INSTANCE.get(key(), rest).string);
    }
}
