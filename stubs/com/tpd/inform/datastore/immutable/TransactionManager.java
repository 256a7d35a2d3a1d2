// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.datastore.immutable;

/** Tracks whether a transaction is open on the current thread. */
public class TransactionManager {

    private static final ThreadLocal<Boolean> open = new ThreadLocal<>();

    public static void startTransaction() {
        open.set(Boolean.TRUE);
    }

    /** Ends this thread's transaction; false when none was open. */
    public static boolean commit() {
        boolean wasOpen = open.get() != null;
        open.remove();
        return wasOpen;
    }
}
