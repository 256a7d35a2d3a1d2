/*
 * Immutable pair of a connected flag and an optional detail state, which may be null, kept per
 * array by ConnectionStateArrays.
 */
package com.hp.tpd.share.server;

import com.tpd.inform.data.comm.TPDConnectionDetailState;

class ConnectionStateArray {
    private final boolean isConnected ;
    private final TPDConnectionDetailState connectionDetailState ;
    
    ConnectionStateArray(boolean isConnected ,TPDConnectionDetailState connectionDetailState) {
        this.isConnected = isConnected ;
        this.connectionDetailState = connectionDetailState ;
    }

    /**
     * @return the isConnected
     */
    boolean isConnected () {
        return isConnected ;
    }

    /**
     * @return the connectionDetailState
     */
    TPDConnectionDetailState getConnectionDetailState () {
        return connectionDetailState ;
    }
}
