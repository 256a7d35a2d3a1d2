package com.hp.tpd.share.sp;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerConfig;
import com.hp.tpd.share.lockbox.LockBox;
import com.hp.tpd.share.lockbox.LockBoxException;
import com.hp.tpd.share.lockbox.LockBoxFactory;
import com.hp.tpd.share.logger.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.digest.Crypt;
import org.apache.commons.lang3.RandomStringUtils;
import org.jboss.resteasy.util.Base64;

/**
 * This class executes actual Lockbox operation on entities (i) LOCALUSERS (ii)
 * MAPUSER (iii) ARRAYUSER (iv) KEYSTORE.
 *
 */
public class SPLockboxUtils {
    private static final Logger logger = Logger.getLogger(SPLockboxUtils.class);
    private final static String splockbox = "splockbox";
    private final static String mapUserIdentifier = "mapuser"; // mapped user key suffix

    // synchronized to coordinate access to lockbox
    private static Object spCredentialLock = new Object();
    /**
     * There is one monitor per lockbox type, so work on different types does not block each other.
     * These monitors only coordinate threads in this JVM, not a separate process such as the
     * command-line tool.
     */
    private static Object mappedCredentialLock = new Object();
    private static Object arrayCredentialLock = new Object();
    private static Object jksLock = new Object();

    public static final String encoding = "UTF-8";
    /**
     * New hashes use "$6$", which commons-codec Crypt treats as SHA-512 crypt.
     */
    public static final String DEFAULT_ENCRYPTION_ID = "6";
    /**
     * Marks entries whose password is held by the AuthServer; such an entry is just "$100$$".
     */
    public static final String AUTHSERVER_ENCRYPTION_ID = "100";

    /**
     * Enum listing the List of entities
     */
    public enum LockboxType {
        /**
         * These strings name the box under splockbox, e.g. "splockbox/LocalUsers". Renaming one
         * points every caller at a different box.
         */
        LOCALUSER("LocalUsers"), MAPUSER("MapUsers"), ARRAYUSER("ArrayUsers"),KEYSTORE("KeyStore");

        String name;

        LockboxType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * @param name
         * @return true if the input argument is an enum value, false otherwise
         */
        public static boolean contains(String name){
            // Compares with the strings such as "LocalUsers", not the constant names, so
            // contains("LOCALUSER") is false.
            for(LockboxType type : values()) {
                if(type.getName().equals(name)){
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * This method acts as a central place to create lockbox instance
     *
     * @param type
     *            entity (LOCALUSER, MAPUSER, ARRAYUSER, KEYSTORE) for which
     *            lockbox instance is to be returned
     * @return LockBox instance (generics typed to String)
     * @throws BaseException
     *             Exception in case of IO failures
     */
    public static LockBox getSPLockboxInstance(LockboxType type) throws BaseException {
        String dir = ServerConfig.getDataDirectory() + splockbox;
        File lockboxDir = new File(dir);
        // mkdir creates only the last directory. The data directory above it must already exist,
        // or this throws.
        if (!(lockboxDir.exists()) && !lockboxDir.mkdir()) {
            throw new BaseException("Error initializing SP lockbox - could not create directory " + dir);
        }
        // The path is relative to splockbox, e.g. "splockbox/ArrayUsers" where the separator is
        // '/'.
        LockBox<String> box = LockBoxFactory.getInstance(splockbox + File.separatorChar + type.getName());
        return box;
    }

    /**
     * This method returns local user credentials provided in lockbox.
     *
     * @param userName
     *            user name for which credentials are to be returned
     * @return local user credentials stored in lock box (null if not set)
     * @throws BaseException
     *             Exception in case of IO failures
     */
    public static String getSPCredentialsFromLockBox(String userName) throws BaseException {
        try {
            LockBox<String> box = getSPLockboxInstance(LockboxType.LOCALUSER);
            // The box is obtained outside the lock. Only normalization and the lockbox access are
            // serialized.
            synchronized (spCredentialLock) {
                userName = normalize(userName, "Missing Username");
                logger.debug("Getting Lockbox credentials corresponding to the username: " + userName);

                try {
                    // The key is the Base64 of the trimmed name's UTF-8 bytes, e.g. "admin" ->
                    // "YWRtaW4=". All LOCALUSER reads, writes and removes must encode names the
                    // same way.
                    String encodedName = Base64.encodeBytes(userName.getBytes(encoding));
                    return box.get(encodedName);
                } catch (UnsupportedEncodingException ex) {
                    logger.error("Failed to get SP Credentials from SPLockbox for " + userName + ". Cause: " + ex.getMessage());
                    throw new BaseException("Failed to get SP Credentials");
                }
            }
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
    }

    /**
     * This method stores local user credentials in lockbox.
     *
     * @param username
     *            user name for which credentials are to be stored
     * @param password
     *            user password
     * @throws BaseException
     *             Exception in case of IO failures or invalid username
     */
    public static void saveSPCredentialsInLockBox(String username, String password) throws BaseException {
        try {
            LockBox<String> box = getSPLockboxInstance(LockboxType.LOCALUSER);
            boolean isAuthenticatedByAuthServer = false;
            synchronized (spCredentialLock) {
                username = normalize(username, "Missing Username");
                // getEnumFromName throws IllegalArgumentException for names outside SPUsers, which
                // is turned into BaseException below, so only those four users can be saved. The
                // lookup ignores case but the key does not, so "Admin" is accepted yet stored
                // apart from "admin".
                try {
                    // Validate the user
                    isAuthenticatedByAuthServer = SPUsers.getEnumFromName(username).isAuthServerMaintained();

                    String encodedName = Base64.encodeBytes(username.getBytes(encoding));
                    String encryptedPwd  = createFormattedPwd(password, isAuthenticatedByAuthServer);
                    // Users maintained by AuthServer get a placeholder entry instead of a hash
                    box.put(encodedName, encryptedPwd);
                } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
                    logger.error("Failed to save SP Credentials in SPLockbox for " + username + ". Cause: " + ex.getMessage());
                    throw new BaseException("Failed to save SP Credentials");
                }
            }
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
    }

    /**
     * This method returns the formatted password (to be stored in lock box from password) based on whether password is
     * to be maintained by AuthServer or not
     *
     * @param password password stored in plain text
     * @param isAuthenticatedByAuthServer boolean to indicate whether password to be maintained by AuthServer or not
     * @return formatted password (format $encryptionId$salt$encryptedPassword)
     * @throws BaseException
     */
    public static String createFormattedPwd(String password, boolean isAuthenticatedByAuthServer) throws BaseException {
      // Password maintained by AuthServer: only the encryption id is stored in lock box
        if (isAuthenticatedByAuthServer) {
            return "$" + AUTHSERVER_ENCRYPTION_ID + "$$";
        }

        // Password format $encryptionID + "$" + salt + "$" + hashedPasswd to
        // be stored in lockbox. Refer man crypt(5) for more info
        String salt = RandomStringUtils.randomAlphanumeric(16);
        // A 16-character salt is the most SHA-512 crypt uses. A new random salt is drawn on every
        // call, so saving the same password twice gives different stored values.
        String encryptionPlusSalt = "$" + DEFAULT_ENCRYPTION_ID + "$" + salt;
        // Crypt.crypt returns the whole "$6$salt$hash" string, with an 86-character hash part. It
        // already has the stored format and is returned unchanged.
        String hashedPasswd = Crypt.crypt(password, encryptionPlusSalt);
        return hashedPasswd;
    }

    /**
     * This method returns mapped CLI user for the GUI user.
     *
     * @param localUser
     *            GUI user for which mapped CLI to be returned
     * @return mapped CLI user name (null if not set)
     * @throws BaseException
     *             Exception in case of I/O failures
     */
    public static String getMappedUser(String localUser) throws BaseException {
        try {
            LockBox<String> box = getSPLockboxInstance(LockboxType.MAPUSER);
            synchronized (mappedCredentialLock) {
                localUser = normalize(localUser, "Empty value for localUser");
                // Map keys are plain text, not Base64, e.g. "admin" -> "adminmapuser".
                String key = localUser + mapUserIdentifier;
                return box.get(key);
            }
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
    }

    /**
     * This method stores GUI to mapped CLI user mapping in lockbox.
     *
     * @param localUser
     *            GUI user for which mapped CLI to be stored
     * @param mappedUser
     *            CLI user
     * @throws BaseException
     *             Exception in case of I/O failures
     */
    public static void saveMappedUser(String localUser, String mappedUser) throws BaseException {
        try {
            LockBox<String> box = getSPLockboxInstance(LockboxType.MAPUSER);
            synchronized (mappedCredentialLock) {
                // Both names are trimmed, and an empty mapped user is refused rather than stored.
                localUser = normalize(localUser, "Empty value for local user");
                mappedUser = normalize(mappedUser, "Empty value for mapped user");
                String key = localUser + mapUserIdentifier;
                box.put(key, mappedUser);
            }
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
    }

    /**
     * This method fetches the array user credentials from lockbox.
     *
     * @param userName
     *            array GUI/SUP user
     * @param ipAddress
     *            array IpAddress
     * @return SPTPDTrustedCredentials containing user credentials (null if not set)
     * @throws BaseException
     *             Exception in case of I/O failures
     */
    public static SPTPDTrustedCredentials getArrayCredentialsFromLockBox(String userName, String ipAddress) throws BaseException {
        try {
            LockBox<String> box = getSPLockboxInstance(LockboxType.ARRAYUSER);
            synchronized (arrayCredentialLock) {
                userName = normalize(userName, "Missing Username");
                ipAddress = normalize(ipAddress, "Missing IpAddress");
                logger.debug("Getting Lockbox credentials corresponding to the ipAddress " + ipAddress + " and username " + userName);
                String properties = box.get(ipAddress + userName);
                if (properties == null) {
                    return null;
                }
                return SPTPDTrustedCredentials.fromProperties(properties);
            }
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
    }

    /**
     * This method stores the array user credentials in lock box.
     *
     * @param cred
     *            SPTPDTrustedCredentials containing user credentials
     * @throws BaseException
     *             Exception in case of I/O failures
     */
    public static void saveArrayCredentialsInLockBox(SPTPDTrustedCredentials cred) throws BaseException {
        try {
            LockBox<String> box = getSPLockboxInstance(LockboxType.ARRAYUSER);
            synchronized (arrayCredentialLock) {
                String userName = normalize(cred.getUserName(), "Missing Username");
                String ipAddress = normalize(cred.getIpAddress(), "Missing IpAddress");
                // Any change to this key must also be made in the get and remove methods, or
                // stored entries are no longer found.
                String key = ipAddress + userName;
                box.put(key, cred.toProperties());
            }
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
    }

    /**
     * This method removes the array user credentials from the ArrayUsers lock box.
     *
     * @param userName
     *            array user name
     * @param ipAddress
     *            array IpAddress
     * @return removed credentials (null if not set)
     * @throws BaseException
     *             Exception in case of I/O failures
     *
     */
    public static SPTPDTrustedCredentials removeArrayCredentialsFromLockBox(String userName, String ipAddress) throws BaseException {
        try {
            LockBox<String> box = getSPLockboxInstance(LockboxType.ARRAYUSER);
            synchronized (arrayCredentialLock) {
                userName = normalize(userName, "Missing Username");
                ipAddress = normalize(ipAddress, "Missing IpAddress");
                String key = ipAddress + userName;

                // Get and remove run under one lock, so the returned credentials are the ones
                // removed, as far as threads in this JVM are concerned.
                String properties = box.get(key);
                if (properties == null) {
                    return null;
                }
                box.remove(key);
                return SPTPDTrustedCredentials.fromProperties(properties);
            }
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
    }

    /**
     * This method removes local user credentials from lock box.
     *
     * @param userName
     *            local user for which credentials is to be removed
     * @return the stored credentials that were removed (null if not set)
     * @throws BaseException
     *             Exception in case of I/O failures
     */
    public static String removeSPCredentialsFromLockBox(String userName) throws BaseException {
        try {
            LockBox<String> box = getSPLockboxInstance(LockboxType.LOCALUSER);
            synchronized (spCredentialLock) {
                userName = normalize(userName, "Missing Username");
                logger.debug("Removing Lockbox credentials corresponding to the username: " + userName);
                try {
                    String encodedName = Base64.encodeBytes(userName.getBytes(encoding));
                    // remove is called even when get found nothing stored.
                    String content = box.get(encodedName);
                    box.remove(encodedName);
                    return content;
                } catch (UnsupportedEncodingException ex) {
                    logger.error("Failed to remove SP Credentials from SPLockbox for " + userName + ". Cause: " + ex.getMessage());
                    throw new BaseException("Failed to remove SP Credentials");
                }
            }
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
    }

    /**
     * The password is stored as given, untrimmed and unhashed, and getJKSPassword returns it the
     * same way. The name is Base64-encoded like LOCALUSER keys.
     */
    public static void saveJKSPasswordInLockBox(String name, String password) throws BaseException{
        try {
            LockBox<String> box = getSPLockboxInstance(LockboxType.KEYSTORE);
            synchronized (jksLock) {
                name = normalize(name, "Missing Username");
                try {
                    String encodedName = Base64.encodeBytes(name.getBytes(encoding));
                    box.put(encodedName, password);
                } catch (UnsupportedEncodingException ex) {
                    logger.error("Failed to save JKS passwords in SPLockbox. Cause: " + ex.getMessage());
                    throw new BaseException("Failed to save JKS passwords.");
                }
            }
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }
    }

    /**
     * name must be the same string used when saving, i.e. KEYSTORE or TRUSTSTORE.
     */
    public static String getJKSPassword(String name) throws BaseException{
        try {
            LockBox<String> box = getSPLockboxInstance(LockboxType.KEYSTORE);
            synchronized (jksLock) {
                name = normalize(name, "Missing Username");
                try {
                    String encodedName = Base64.encodeBytes(name.getBytes(encoding));
                    return box.get(encodedName);
                } catch (UnsupportedEncodingException ex) {
                    logger.error("Failed to get JKS passwords from SPLockbox. Cause: " + ex.getMessage());
                    throw new BaseException("Failed to get JKS passwords.");
                }
            }
        } catch (LockBoxException e) {
            throw new BaseException(e);
        }

    }


    /**
     * trims the value and check for null
     *
     * @param value
     *            to be normalized
     * @param errMsg
     *            The error message to print if normalization fails
     * @return a normalized version of the input
     * @throws BaseException
     *             if input is null or empty
     */
    public static String normalize(String value, String errMsg) throws BaseException {
        // Every key is built from the trimmed value, so " admin " and "admin" address the same
        // entry. Null or blank input throws.
        String normalized = (value != null ? value.trim() : null);
        if (normalized == null || normalized.length() == 0) {
            throw new BaseException(errMsg);
        }
        return normalized;
    }
}
