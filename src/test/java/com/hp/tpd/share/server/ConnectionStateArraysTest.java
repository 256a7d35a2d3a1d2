/*
 * Checks ConnectionStateArrays, which records per array id whether it is connected and why it last
 * disconnected, and clears the reason again on reconnect.
 */
package com.hp.tpd.share.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tpd.inform.data.comm.TPDConnectionDetailState;

import org.junit.Test;

public class ConnectionStateArraysTest {

    @Test
    public void arraysReportTheirLastConnectStateAndDisconnectReason() {
        // This id is never updated, so it reads as disconnected with no reason. It differs from
        // the id used below, so the static state those updates change does not touch it.
        assertFalse(ConnectionStateArrays.isArrayConnected("2FF70002AC00C0A1"));
        assertNull(ConnectionStateArrays.getDisconnectDetailState("2FF70002AC00C0A1"));

        ConnectionStateArrays.updateConnectState("2FF70002AC00C0A2", false, TPDConnectionDetailState.LOST_CONNECTION);
        assertFalse(ConnectionStateArrays.isArrayConnected("2FF70002AC00C0A2"));
        // The reason comes back as the enum constant's name.
        assertEquals("LOST_CONNECTION", ConnectionStateArrays.getDisconnectDetailState("2FF70002AC00C0A2"));

        // reconnecting clears the reason
        ConnectionStateArrays.updateConnectState("2FF70002AC00C0A2", true);
        assertTrue(ConnectionStateArrays.isArrayConnected("2FF70002AC00C0A2"));
        assertNull(ConnectionStateArrays.getDisconnectDetailState("2FF70002AC00C0A2"));
    }
}
