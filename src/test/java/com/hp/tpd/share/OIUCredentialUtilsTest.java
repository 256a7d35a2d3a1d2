/*
 * Checks that OIUCredentialUtils keeps its per-uid credentials and its IP list in step. Saved
 * credentials are found by uid and by IP, and removal returns what it removed and drops its IP.
 * Saving a uid again under a new IP replaces the old entry.
 */
package com.hp.tpd.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hp.tpd.share.lockbox.TempDataDirectory;
import com.tpd.inform.oiu.objects.OIUTrustedCredentials;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

public class OIUCredentialUtilsTest {

    @Rule
    public TempDataDirectory data = new TempDataDirectory();

    @Test
    public void savedCredentialsAreFoundByUidAndIpThenRemoved() throws Exception {
        OIUCredentialUtils.saveInLockBox(new OIUTrustedCredentials("uid-1", "127.0.0.1"));
        OIUCredentialUtils.saveInLockBox(new OIUTrustedCredentials("uid-2", "127.0.0.2"));

        assertEquals("127.0.0.1", OIUCredentialUtils.getFromLockBox("uid-1").getIpAddress());
        assertEquals("uid-2", OIUCredentialUtils.getFromLockBoxByIP("127.0.0.2").getUID());
        assertEquals(2, OIUCredentialUtils.getFromLockBox().size());

        assertEquals("127.0.0.1", OIUCredentialUtils.removeFromLockBox("uid-1").getIpAddress());
        assertNull(OIUCredentialUtils.getFromLockBox("uid-1"));
        assertEquals(Arrays.asList("127.0.0.2"), OIUCredentialUtils.getIpAddressesInLockBox());
    }

    @Test
    public void savingAUidWithANewIpDropsItsOldIp() throws Exception {
        OIUCredentialUtils.saveInLockBox(new OIUTrustedCredentials("uid-1", "127.0.0.1"));
        OIUCredentialUtils.saveInLockBox(new OIUTrustedCredentials("uid-1", "127.0.0.3"));

        assertEquals(Arrays.asList("127.0.0.3"), OIUCredentialUtils.getIpAddressesInLockBox());
        assertEquals(1, OIUCredentialUtils.getFromLockBox().size());
        assertNull(OIUCredentialUtils.getFromLockBoxByIP("127.0.0.1"));
    }
}
