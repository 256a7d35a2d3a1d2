/*
 * Checks that ServerUuid keeps the first UUID it stores: a second generateAndStoreNewUuid leaves
 * it unchanged, and the lockbox named lockbox holds the same value under SERVER_UUID_KEY.
 */
package com.hp.tpd.share.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.hp.tpd.share.lockbox.LockBoxFactory;
import com.hp.tpd.share.lockbox.TempDataDirectory;

import org.junit.Rule;
import org.junit.Test;

public class ServerUuidTest {

    @Rule
    public TempDataDirectory data = new TempDataDirectory();

    @Test
    public void storedUuidIsKept() throws Exception {
        ServerUuid.generateAndStoreNewUuid();
        String uuid = ServerUuid.getServerUuid();
        assertNotNull(uuid);

        ServerUuid.generateAndStoreNewUuid();
        assertEquals(uuid, ServerUuid.getServerUuid());
        assertEquals(uuid, LockBoxFactory.<String>getInstance("lockbox").get(ServerUuid.SERVER_UUID_KEY));
    }
}
