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
        SPExternalLockboxUtils.importLegacyArrayCredentialsIntoLockBox(" 10.0.0.1 ", "3paradm", "pw");

        SPTPDTrustedCredentials found = SPLockboxUtils.getArrayCredentialsFromLockBox("3paradm", "10.0.0.1");
        assertEquals("3paradm", found.getUserName());
        assertEquals("10.0.0.1", found.getIpAddress());

        assertEquals("3paradm", SPLockboxUtils.removeArrayCredentialsFromLockBox("3paradm", "10.0.0.1").getUserName());
        assertNull(SPLockboxUtils.getArrayCredentialsFromLockBox("3paradm", "10.0.0.1"));
    }
}
