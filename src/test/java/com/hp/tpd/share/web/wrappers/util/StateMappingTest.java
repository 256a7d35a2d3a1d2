/*
 * Checks the mappings between the inform layer's device, alert, LED and license states and the web
 * layer's states, in both directions where a reverse mapping exists.
 */
package com.hp.tpd.share.web.wrappers.util;

import static org.junit.Assert.assertEquals;

import com.hp.tpd.share.web.v1.model.ArrayAlertState;
import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.hp.tpd.share.web.wrappers.base.LicenseState;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.tpd.inform.data.base.TPDLedState;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.event.TPDAlertState;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class StateMappingTest {

    @Test
    public void deviceStatesMapToOverallAtlasAlertAndLicenseStates() {
        assertEquals(OverallState.DEGRADED, OverallState.getState(TPDOverallState.DEGRADED));
        assertEquals(OverallState.UNKNOWN, OverallState.getState(TPDOverallState.UNKNOWN));
        // forXlat reads back the form that toString writes.
        assertEquals(OverallState.FAILED, OverallState.forXlat(OverallState.FAILED.toString()));
        // The bare constant name "FAILED" is not one of the string forms getState recognizes, so
        // it falls back to UNKNOWN.
        assertEquals(OverallState.UNKNOWN, OverallState.getState("FAILED"));

        assertEquals(AtlasState.CRITICAL, WrapperUtil.getAtlasStatus(OverallState.FAILED));
        assertEquals(OverallState.DEGRADED, WrapperUtil.getOverallStateFromAtlas(AtlasState.WARNING));
        // An Atlas state given as the text "OK" maps to NORMAL.
        assertEquals(OverallState.NORMAL, WrapperUtil.getOverallStateFromAtlas("OK"));
        // AtlasState is looked up by its display text "Warning", not by its constant name.
        assertEquals(AtlasState.WARNING, AtlasState.getState("Warning"));

        assertEquals(ArrayAlertState.RSLVD_BY_SYSTEM, ArrayAlertState.getState(TPDAlertState.AUTOFIXED));
        assertEquals(ArrayAlertState.ACKNOWLEDGED, ArrayAlertState.getState("Acknowledged"));

        Date inTwentyDays = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(20));
        // An expiry 20 days from now falls in the one-month warning state.
        assertEquals(LicenseState.EXPIRE_WARNING_1MNTH, LicenseState.getExpiryState(inTwentyDays));
    }

    @Test
    public void everyLedStateMapsToItsKeyAndBack() {
        for (TPDLedState state : TPDLedState.values()) {
            // Every LED constant converts to its string key and back to itself, so no two
            // constants share a key.
            assertEquals(state, WrapperUtil.getLedState(WrapperUtil.getLedState(state)));
        }
        assertEquals("LED_STATE_GREEN_BLNK", WrapperUtil.getLedState(TPDLedState.GREEN_BLNK));
        // Blinking green gets an "LED_STATE_" key, while plain amber gets a "DEVICE_STATE_" key.
        assertEquals("DEVICE_STATE_AMBER", WrapperUtil.getLedState(TPDLedState.AMBER));
    }
}
