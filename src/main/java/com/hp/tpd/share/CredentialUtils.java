/*
 * Builds trusted credential objects from one named lockbox. The index entry yields the address
 * list, then each address's entry is parsed into a credential, in index order.
 */
package com.hp.tpd.share;

import com.hp.tpd.share.lockbox.LockBox;
import com.hp.tpd.share.lockbox.LockBoxException;
import com.hp.tpd.share.lockbox.LockBoxFactory;
import com.tpd.inform.data.comm.TPDTrustedCredentials;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the arrays' trusted credentials from the "lockbox" lockbox. The entries are laid out as
 * OIUCredentialUtils lays out its own: an index key listing every IP address, and under each IP
 * address the credential's properties.
 */
public class CredentialUtils {

    private static final String LOCKBOX_CREDS_IP = "credentials_ip_addresses";

    /**
     * @return every credential listed in the index; addresses without properties are skipped
     */
    public static List<TPDTrustedCredentials> getFromLockBox() throws LockBoxException {
        LockBox<String> box = LockBoxFactory.getInstance("lockbox");
        List<TPDTrustedCredentials> creds = new ArrayList<>();
        // The index is read once and parsed by OIUCredentialUtils.LockboxIpAddresses, so both
        // classes must agree on its format.
        for (String ipAddr : new OIUCredentialUtils.LockboxIpAddresses(box.get(LOCKBOX_CREDS_IP)).get()) {
            String props = box.get(ipAddr);
            // An address listed in the index but without an entry is skipped, so the result can be
            // shorter than the index and never holds null.
            if (props != null) {
                creds.add(TPDTrustedCredentials.fromProperties(props));
            }
        }
        return creds;
    }
}
