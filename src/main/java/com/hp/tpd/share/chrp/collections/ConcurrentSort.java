package com.hp.tpd.share.chrp.collections;

import com.google.common.cache.Cache;
import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.tpd.inform.datastore.PerRequestCache;
import com.tpd.inform.util.TPDI18N;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RecursiveAction;

/**
 * Parallel merge sort on a shared ForkJoinPool. It carries the caller's session data and
 * per-request cache into the worker threads.
 */
class ConcurrentSort extends RecursiveAction {

    private static final long serialVersionUID = 4323708248076965498L;
    private static ForkJoinPool pool = new ForkJoinPool();

    private final ClientSessionData sessionData;
    private final Cache<String, Object> cache;

    final Object[] array;
    final int lo, hi;
    private final Comparator fc;

    /**
     * Sorts the array in place. Session data is captured on the calling thread because pool
     * threads do not have it.
     */
    public static void sort(Object[] objects, Comparator c) {
        ClientSessionData sessionData = ClientSessionDataStore.INSTANCE.getSessionData();

        pool.invoke(new ConcurrentSort(objects, 0, objects.length, c, sessionData));
    }

    /**
     * The input list is left unchanged. The result is a new modifiable list.
     */
    public static List sort(List objects, Comparator c) {
        Object[] items = objects.toArray();
        sort(items, c);
        return new ArrayList(Arrays.asList(items));
    }

    /**
     * Ranges shorter than this are sorted directly. For example, 20000 elements split into two
     * 10000-element halves, each of which splits into 5000-element ranges that are sorted with
     * Arrays.sort.
     */
    private final int threshold = 8192;

    ConcurrentSort(Object[] array, int lo, int hi, Comparator fc, ClientSessionData sessionData) {
        this.array = array;
        this.lo = lo;
        this.hi = hi;
        this.fc = fc;
        this.sessionData = sessionData;
        // Subtasks are built inside compute after PerRequestCache.set, so they capture the same
        // cache.
        cache = PerRequestCache.get();
    }

    protected void compute() {
        // A subtask may run on its parent's thread, whose merge still needs the session and cache.
        ClientSessionData outerSessionData = ClientSessionDataStore.INSTANCE.getSessionData();
        Cache<String, Object> outerCache = PerRequestCache.get();
        ClientSessionDataStore.INSTANCE.setSessionData(sessionData);
        try {
            if (sessionData != null) {
                //Grab the locale and set it on this thread.
                TPDI18N.setThreadLocale(sessionData.getLocale());
            }

            PerRequestCache.set(cache);
            if (hi - lo < threshold) {
                Arrays.sort(array, lo, hi, fc);
            } else {
                // The unsigned shift keeps the midpoint right even if lo + hi overflows int.
                int mid = (lo + hi) >>> 1;
                invokeAll(new ConcurrentSort(array, lo, mid, fc, sessionData), new ConcurrentSort(array, mid, hi, fc, sessionData));
                merge(lo, mid, hi);
            }
        }
        finally {
            // Set back to the parent's, or cleared after a top-level task, so pool threads do not
            // keep one request's session or cache into the next task.
            ClientSessionDataStore.INSTANCE.setSessionData(outerSessionData);
            PerRequestCache.set(outerCache);
        }
    }

    @SuppressWarnings("unchecked")
    void merge(int lo, int mid, int hi) {
        Object[] buf = Arrays.copyOfRange(array, lo, mid);
        for (int i = 0, j = lo, k = mid; i < buf.length; j++) {
            array[j] = (k == hi || fc.compare(buf[i], array[k]) < 0) ? buf[i++] : array[k++];
        }
    }
}
