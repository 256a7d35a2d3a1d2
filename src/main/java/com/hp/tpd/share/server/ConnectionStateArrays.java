/*
 * Keeps a process-wide, thread-safe record of the latest connection state for each array UID. Each
 * update replaces the whole entry, so an update without a detail state clears any earlier one.
 * Unknown UIDs read as disconnected with no detail state through a shared default entry.
 */
package com.hp.tpd.share.server;

import com.tpd.inform.data.comm.TPDConnectionDetailState;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ConnectionStateArrays {

    /**
     * Static, so every caller in the JVM shares it; no method removes entries.
     */
    private static ConcurrentMap<String, ConnectionStateArray> connectArraysMap =
            new ConcurrentHashMap<>();
    private static ConnectionStateArray defaultState = new ConnectionStateArray(false, null);

    public static void updateConnectState(final String arrayUID, final Boolean isConnected) {
        // A null UID is skipped silently, which matters because ConcurrentHashMap rejects null
        // keys; a null isConnected would throw on unboxing.
        if (arrayUID != null) {
            connectArraysMap.put(arrayUID, new ConnectionStateArray(isConnected, null));
        }
    }

    public static void updateConnectState(final String arrayUID, final Boolean isConnected,
            final TPDConnectionDetailState disconntReason) {
        if (arrayUID != null) {
            connectArraysMap.put(arrayUID, new ConnectionStateArray(isConnected, disconntReason));
        }
    }

    public static boolean isArrayConnected(final String arrayUID) {
        // Unlike the update methods, a null UID here throws a NullPointerException, since
        // ConcurrentHashMap.getOrDefault rejects null keys.
        return connectArraysMap.getOrDefault(arrayUID, defaultState).isConnected();
    }

    public static String getDisconnectDetailState(final String arrayUID) {
        TPDConnectionDetailState code = getDisconnectDetailStateCode(arrayUID);
        // Returns the enum constant's name, or null when the UID is unknown or its entry has no
        // detail state.
        return (code != null ? code.name () : null) ;
    }

    public static TPDConnectionDetailState getDisconnectDetailStateCode(final String arrayUID) {
        return connectArraysMap.getOrDefault(arrayUID, defaultState).getConnectionDetailState();
    }

}
