package com.hp.tpd.share.server;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.lockbox.LockBox;
import com.hp.tpd.share.lockbox.LockBoxException;
import com.hp.tpd.share.lockbox.LockBoxFactory;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class ServerUuid {
    public static final String SERVER_UUID_KEY = "ServerUuid";
    /**
     * Released by the first call to generateAndStoreNewUuid, whether or not that call succeeds.
     * Readers block until then.
     */
    private static final CountDownLatch waitForCreate = new CountDownLatch(1);

    /**
     * Obtain the serverUuid, or throw exception.
     * @return The serverUuid.
     */
    public static String getServerUuid() throws BaseException {
        try {
            // If the wait is interrupted, the interrupt flag is restored and the lockbox is read
            // anyway, so the UUID may not exist yet.
            ServerUuid.waitForCreate.await();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        return ServerUuid._getServerUuid();
    }

    /**
     * Obtain the serverUuid, or throw exception.
     * @return The serverUuid.
     */
    private static String _getServerUuid() throws BaseException {
        final LockBox<String> lockbox = LockBoxFactory.getInstance("lockbox");
        try {
            return lockbox.get(ServerUuid.SERVER_UUID_KEY);
        } catch (final LockBoxException e) {
            throw new BaseException(e);
        }
    }

    /**
     * Create and store a serverUuid, but only if one does not already exist.
     * @throws BaseException raised by underlying storage.
     */
    public static void generateAndStoreNewUuid() throws BaseException {
        try {
            // A UUID is created only when the lockbox holds none, so a UUID that is already stored
            // is kept.
            if(ServerUuid._getServerUuid() == null) {
                final String uuid = UUID.randomUUID().toString();
                final LockBox<String> lockbox = LockBoxFactory.getInstance("lockbox");
                lockbox.put(ServerUuid.SERVER_UUID_KEY, uuid);
            }
        }  catch (final LockBoxException e) {
            throw new BaseException(e);
        } finally {
            // Counting down in finally releases waiting readers even when storage fails. Later
            // calls find the count already at zero and have no effect.
            ServerUuid.waitForCreate.countDown();
        }
    }
}
