/*
 * Keeps per-request secrets in the lockbox named lss. Each LocalSharedSecret is stored under its
 * request id, and the set of live ids is stored under requestIdList so that expired entries can be
 * found. generateSecret() writes both; getSecret() first prunes every expired secret, then returns
 * the one asked for or null. Both public methods are synchronized on the single enum instance,
 * which serializes the read-modify-write of the id set.
 */
package com.hp.tpd.security;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.lockbox.LockBox;
import com.hp.tpd.share.lockbox.LockBoxException;
import com.hp.tpd.share.lockbox.LockBoxFactory;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashSet;

import javax.crypto.spec.SecretKeySpec;

public enum LocalSharedSecrets {
    INSTANCE;

    private static final SecureRandom secureRandom = new SecureRandom();

    public static final String REQUEST_ID_LIST_KEY = "requestIdList";

    public synchronized LocalSharedSecret generateSecret() throws BaseException {
        try {
            // The random request id has at most 26 base-32 digits and no colon, which keeps a
            // requestId:cipherText challenge splittable.
            String requestId = new BigInteger(130, secureRandom).toString(32);
            SecretKeySpec key = generateKey();
            LocalSharedSecret lss = new LocalSharedSecret(System.currentTimeMillis(), requestId, key);

            LockBox<LocalSharedSecret> lockbox = getLockBox();
            lockbox.put(requestId, lss);

            // The same lss lockbox is fetched again under a HashSet type, since getLockBox() is
            // generic over the stored value.
            LockBox<HashSet> listLockbox = getLockBox();
            HashSet<String> list = listLockbox.get(REQUEST_ID_LIST_KEY);
            if (list == null) {
                list = new HashSet<>();
            }
            list.add(requestId);
            listLockbox.put(REQUEST_ID_LIST_KEY, list);

            return lss;
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
    }

    public synchronized LocalSharedSecret getSecret(String requestId) throws BaseException {
        try {
            deleteOldSecrets();

            LockBox<LocalSharedSecret> lockbox = getLockBox();
            LocalSharedSecret lss = lockbox.get(requestId);

            // An id that was never stored, or whose secret has expired, gives null, which
            // LocalChallenge.verify treats as a bad challenge.
            return lss == null || lss.isTooOld() ? null : lss;
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
    }

    private void deleteOldSecrets() throws BaseException {
        try {
            LockBox<HashSet> listLockbox = getLockBox();
            HashSet<String> requestIds = listLockbox.get(REQUEST_ID_LIST_KEY);
            if (requestIds == null) {
                return;
            }

            // Expired ids are collected first and removed after the loop, because removing from
            // requestIds while iterating over it would throw ConcurrentModificationException.
            HashSet<String> oldRequests = new HashSet<>(requestIds.size());
            LockBox<LocalSharedSecret> lockbox = getLockBox();
            for (String requestId : requestIds) {
                LocalSharedSecret secret = lockbox.get(requestId);
                if (secret.isTooOld()) {
                    lockbox.remove(requestId);
                    oldRequests.add(requestId);
                }
            }
            requestIds.removeAll(oldRequests);
            // Writing the pruned set back keeps the id list in step with the removed entries.
            listLockbox.put(REQUEST_ID_LIST_KEY, requestIds);
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
    }

    private <T extends Serializable> LockBox<T> getLockBox() throws LockBoxException {
        return LockBoxFactory.getInstance("lss");
    }

    private SecretKeySpec generateKey() {
        byte[] keyBytes = new byte[16];
        secureRandom.nextBytes(keyBytes);
        return new SecretKeySpec(keyBytes, "AES");
    }
}
