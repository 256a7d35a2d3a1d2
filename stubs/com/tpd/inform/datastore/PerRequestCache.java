// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.datastore;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.Callable;

/** One cache per thread, created at the start of a request and unset at its end. */
public class PerRequestCache {

    private static final ThreadLocal<Cache<String, Object>> current = new ThreadLocal<>();
    /** Stands for a null result, which a Guava cache cannot hold. */
    private static final Object NULL = new Object();

    public static void create() {
        current.set(CacheBuilder.newBuilder().<String, Object>build());
    }

    public static Cache<String, Object> get() {
        return current.get();
    }

    public static void set(Cache<String, Object> cache) {
        current.set(cache);
    }

    public static void unset() {
        current.remove();
    }

    /**
     * Returns the result cached under the keys in this thread's cache, or calls the callable and
     * caches its result. Without a cache the callable is called every time. Whatever the callable
     * throws is thrown as is and nothing is cached.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getOrCreate(Callable<T> callable, String... keys) throws Exception {
        Cache<String, Object> cache = current.get();
        if (cache == null) {
            return callable.call();
        }
        // Each key is written with its length first, so different key lists never give the same
        // text; a null key is written as "-".
        StringBuilder key = new StringBuilder();
        for (String k : keys) {
            key.append(k == null ? "-" : k.length() + ":" + k).append('|');
        }
        Object value = cache.getIfPresent(key.toString());
        if (value == null) {
            T result = callable.call();
            cache.put(key.toString(), result == null ? NULL : result);
            return result;
        }
        return value == NULL ? null : (T) value;
    }
}
