package com.hp.tpd.share;

import com.hp.tpd.share.lockbox.LockBox;
import com.hp.tpd.share.lockbox.LockBoxException;
import com.hp.tpd.share.lockbox.LockBoxFactory;
import com.hp.tpd.share.logger.Logger;
import com.tpd.inform.oiu.objects.OIUTrustedCredentials;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for OIU credentials access to lockbox
 */
public class OIUCredentialUtils {

    /**
     * Every lockbox read and write in this class runs under this one lock, so the index, UID and
     * IP entries change together within this JVM.
     */
    private static Object credentialLock = new Object();
    /**
     * Index key whose value lists every stored IP address, joined by the LockboxIpAddresses
     * separator. The other entries are UID to IP address, and IP address to credential properties.
     */
    private static final String LOCKBOX_CREDS_IP = "credentials_ip_addresses";
    private static Logger logger = Logger.getLogger(OIUCredentialUtils.class);

    /**
     * All overloads without a box argument use the "oiulockbox" instance.
     */
    private static <T> LockBox getDefaultLockbox() throws BaseException {
        return LockBoxFactory.getInstance("oiulockbox");
    }

    /**
     * Get the trusted credentials entry that matched the specified IP address
     * 
     * @param ipAddress
     * @return
     * @throws BaseException
     */
    public static OIUTrustedCredentials getFromLockBoxByIP(String ipAddress) throws BaseException {
        return getFromLockBoxByIP(getDefaultLockbox(), ipAddress);
    }

    /**
     * Get the trusted credentials entry that matched the specified IP address
     * 
     * @param box
     * @param ipAddress
     * @return
     * @throws BaseException
     */
    public static OIUTrustedCredentials getFromLockBoxByIP(LockBox<String> box, String ipAddress)
            throws BaseException {
        OIUTrustedCredentials cred = null;
        try {
            synchronized (credentialLock) {
                // Reads the properties stored under the IP key directly, without going through a
                // UID.
                String props = box.get(ipAddress);
                if (props == null) {
                    return null;
                }
                cred = OIUTrustedCredentials.fromProperties(props);
            }
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
        return cred;
    }

    /**
     * Get all trusted credentials entries in the lockbox
     * 
     * @return
     * @throws BaseException
     */
    public static List<OIUTrustedCredentials> getFromLockBox() throws BaseException {
        return getFromLockBox(getDefaultLockbox());
    }

    /**
     * Get all trusted credentials entries in the lockbox
     * 
     * @param box
     * @return
     * @throws BaseException
     */
    public static List<OIUTrustedCredentials> getFromLockBox(LockBox<String> box)
            throws BaseException {
        try {
            synchronized (credentialLock) {
                // A missing index gives an empty list, so the method returns an empty result
                // instead of throwing.
                LockboxIpAddresses ipAddrs = new LockboxIpAddresses(
                        box.get(LOCKBOX_CREDS_IP));
                List<OIUTrustedCredentials> creds = new ArrayList<>();
                for (String ipAddr : ipAddrs.get()) {
                    try {
                        // A failed read for one entry is logged and skipped, so the remaining
                        // entries are still returned. A failed index read is still thrown.
                        String props = box.get(ipAddr);
                        // Addresses listed in the index but lacking properties are skipped without
                        // logging.
                        if (props != null) {
                            creds.add(OIUTrustedCredentials.fromProperties(props));
                        }
                    } catch (LockBoxException ex) {
                        logger.errorf(5, "Error occurred reading credentials for %s from lockbox", ipAddr, ex);
                    }
                }
                return creds;
            }
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
    }

    /**
     * Remove a trusted credentials entry from lockbox
     * 
     * @param trustedCredUID
     * @return
     * @throws BaseException
     */
    public static OIUTrustedCredentials removeFromLockBox(String trustedCredUID)
            throws BaseException {
        return removeFromLockBox(getDefaultLockbox(), trustedCredUID);
    }

    /**
     * Remove a trusted credentials entry from lockbox
     * 
     * @param box
     * @param trustedCredUID
     * @return
     * @throws BaseException
     */
    public static OIUTrustedCredentials removeFromLockBox(LockBox<String> box,
            String trustedCredUID) throws BaseException {
        try {
            synchronized (credentialLock) {
                // Order matters. The UID is resolved to its IP first, the UID entry is dropped,
                // and the properties are read before the IP entry is dropped so they can be
                // returned. Only then is the index rewritten without that IP.
                String ipAddr = box.get(trustedCredUID);
                box.remove(trustedCredUID);
                String props = box.get(ipAddr);
                box.remove(ipAddr);
                LockboxIpAddresses ipAddrs = new LockboxIpAddresses(
                        box.get(LOCKBOX_CREDS_IP));
                ipAddrs.remove(ipAddr);
                // Once the last address is removed, toString gives null, and null is what gets
                // stored.
                box.put(LOCKBOX_CREDS_IP, ipAddrs.toString());
                return OIUTrustedCredentials.fromProperties(props);
            }
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
    }

    /**
     * Get all IP addresses of the trusted credentials entries in the lockbox
     * 
     * @return
     */
    public static List<String> getIpAddressesInLockBox() throws BaseException {
        return getIpAddressesInLockBox(getDefaultLockbox());
    }

    /**
     * Get all IP addresses of the trusted credentials entries in the lockbox
     * 
     * @param box
     * @return
     */
    public static List<String> getIpAddressesInLockBox(LockBox<String> box) throws BaseException {
        try {
            synchronized (credentialLock) {
                LockboxIpAddresses ipAddrs = new LockboxIpAddresses(
                        box.get(LOCKBOX_CREDS_IP));
                // Returns the parsed list itself. Changes made to it are never written back to the
                // lockbox.
                return ipAddrs.get();
            }
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
    }

    /**
     * Store a trusted credentials entries to the lockbox
     * 
     * @param trustedCred
     * @throws BaseException
     */
    public static void saveInLockBox(OIUTrustedCredentials trustedCred) throws BaseException {
        saveInLockBox(getDefaultLockbox(), trustedCred);
    }

    /**
     * Store a trusted credentials entries to the lockbox
     * 
     * @param box
     * @param trustedCred
     * @throws BaseException
     */
    public static void saveInLockBox(LockBox<String> box, OIUTrustedCredentials trustedCred)
            throws BaseException {
        try {
            synchronized (credentialLock) {
                LockboxIpAddresses ipAddrs = new LockboxIpAddresses(
                        box.get(LOCKBOX_CREDS_IP));
                // A UID saved before with another IP address gives up that address and its
                // properties.
                String oldIpAddr = box.get(trustedCred.getUID());
                if (oldIpAddr != null && !oldIpAddr.equals(trustedCred.getIpAddress())) {
                    box.remove(oldIpAddr);
                    box.put(LOCKBOX_CREDS_IP, ipAddrs.remove(oldIpAddr).toString());
                }

                // The index grows only for an IP address not already listed, so saving again never
                // adds a duplicate.
                if (!ipAddrs.contains(trustedCred.getIpAddress())) {
                    ipAddrs.append(trustedCred.getIpAddress());
                    box.put(LOCKBOX_CREDS_IP, ipAddrs.toString());
                }
                // add or overwrite existing entry
                box.put(trustedCred.getUID(), trustedCred.getIpAddress());
                // Properties are keyed by IP address, so credentials saved with the same IP share
                // one entry and the later save wins.
                box.put(trustedCred.getIpAddress(), trustedCred.toProperties());
            }
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
    }

    /**
     * Retrieve a trusted credentials entry from lockbox using its UID
     * 
     * @param trustedCredUID
     * @return
     * @throws BaseException
     */
    public static OIUTrustedCredentials getFromLockBox(String trustedCredUID) throws BaseException {
        return getFromLockBox(getDefaultLockbox(), trustedCredUID);
    }

    /**
     * Retrieve a trusted credentials entry from lockbox using its UID
     * 
     * @param box
     * @param trustedCredUID
     * @return
     * @throws BaseException
     */
    public static OIUTrustedCredentials getFromLockBox(LockBox<String> box, String trustedCredUID)
            throws BaseException {
        OIUTrustedCredentials cred = null;
        try {
            synchronized (credentialLock) {
                // Two-step lookup: UID to IP address, then IP address to properties.
                String ipAddr = box.get(trustedCredUID);
                if (ipAddr == null) {
                    // Entry not found in lockbox.
                    return null;
                }
                String props = box.get(ipAddr);
                if (props == null) {
                    // Stale entry in lockbox. Supposed IP address is not cached in Lockbox.
                    return null;
                }
                cred = OIUTrustedCredentials.fromProperties(props);
            }
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
        return cred;
    }

    /**
     * Class for handling the Lockbox IP addresses.
     */
    static class LockboxIpAddresses {

        private List<String> ipAddresses = null;

        LockboxIpAddresses() {
            ipAddresses = new ArrayList<String>();
        }

        /**
         * Splits the stored index on the separator, drops empty tokens and trims the rest. Null
         * gives an empty list, and duplicates are kept.
         */
        LockboxIpAddresses(String ipAddresses) {
            this();
            if (ipAddresses == null) {
                return;
            }
            // The split is by regular expression, and it must use the same separator that toString
            // writes.
            String[] tokens = ipAddresses.split("ZWFzdGVyZWdnCg==");
            if (tokens != null) {
                for (String token : tokens) {
                    if (token == null || token.isEmpty()) {
                        continue;
                    }
                    this.ipAddresses.add(token.trim());
                }
            }
        }

        LockboxIpAddresses append(String ipAddress) {
            ipAddresses.add(ipAddress);
            return this;
        }

        LockboxIpAddresses remove(String ipAddress) {
            // Removes only the first match. An address that is not present is ignored.
            ipAddresses.remove(ipAddress);
            return this;
        }

        List<String> get() {
            return ipAddresses;
        }

        boolean contains(String ipAddress) {
            return ipAddresses.contains(ipAddress);
        }

        /**
         * Joins the addresses with the separator; null when there are none.
         */
        @Override
        public String toString() {
            // Returns null rather than "", and the constructor reads null back as an empty list.
            if (ipAddresses.isEmpty()) {
                return null;
            }
            // e.g. ["a", "b"] becomes "a", the separator, then "b".
            StringBuilder buf = new StringBuilder(ipAddresses.get(0));
            for (int i = 1; i < ipAddresses.size(); i++) {
                buf.append("ZWFzdGVyZWdnCg==").append(ipAddresses.get(i));
            }
            return buf.toString();
        }
    }
}
