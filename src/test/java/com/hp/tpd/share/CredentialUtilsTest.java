/*
 * Checks that CredentialUtils.getFromLockBox reads credentials only for addresses that are both
 * listed under "credentials_ip_addresses" and have a stored entry.
 */
package com.hp.tpd.share;

import static org.junit.Assert.assertEquals;

import com.hp.tpd.share.lockbox.LockBox;
import com.hp.tpd.share.lockbox.LockBoxFactory;
import com.hp.tpd.share.lockbox.TempDataDirectory;
import com.tpd.inform.data.comm.TPDConnectionState;
import com.tpd.inform.data.comm.TPDTrustedCredentials;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;

public class CredentialUtilsTest {

    @Rule
    public TempDataDirectory data = new TempDataDirectory();

    @Test
    public void listedCredentialsAreRead() throws Exception {
        LockBox<String> box = LockBoxFactory.getInstance("lockbox");
        // Two addresses are joined by a separator string. Only the first gets credentials below,
        // so the listed address without an entry is skipped and the result has one element.
        box.put("credentials_ip_addresses", "10.0.0.1ZWFzdGVyZWdnCg==10.0.0.2");
        box.put("10.0.0.1", new TPDTrustedCredentials(TPDConnectionState.CONNECTED).toProperties());

        List<TPDTrustedCredentials> creds = CredentialUtils.getFromLockBox();
        assertEquals(1, creds.size());
        assertEquals(TPDConnectionState.CONNECTED, creds.get(0).getConnectionState());
    }
}
