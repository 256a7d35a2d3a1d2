/*
 * Checks that array credentials saved through the legacy import can be found by user name and
 * address, then removed. The saved address has surrounding spaces, while lookup and removal use
 * the bare address.
 */
package com.hp.tpd.share.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hp.tpd.share.lockbox.TempDataDirectory;

import org.junit.Rule;
import org.junit.Test;

public class SPLockboxUtilsTest {

    @Rule
    public TempDataDirectory data = new TempDataDirectory();

    @Test
    public void arrayCredentialsAreSavedFoundAndRemoved() throws Exception {
        SPExternalLockboxUtils.importLegacyArrayCredentialsIntoLockBox(" 127.0.0.1 ", "admin", "pw");

        SPTPDTrustedCredentials found = SPLockboxUtils.getArrayCredentialsFromLockBox("admin", "127.0.0.1");
        assertEquals("admin", found.getUserName());
        assertEquals("127.0.0.1", found.getIpAddress());

        // Removal returns the entry it took out, and a later lookup returns null.
        assertEquals("admin", SPLockboxUtils.removeArrayCredentialsFromLockBox("admin", "127.0.0.1").getUserName());
        assertNull(SPLockboxUtils.getArrayCredentialsFromLockBox("admin", "127.0.0.1"));
    }
}
