package com.hp.tpd.share.sp;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.lockbox.LockBox;
import com.hp.tpd.share.lockbox.LockBoxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.jboss.resteasy.util.Base64;

/**
 * This class execute two type of operation (i) Import 4.x user credentials into
 * 5.x Lock box (ii) Write user names into Lock box using commands
 *
 */
public class SPExternalLockboxUtils {

    /**
     * Used both as the SET operation name in main and as the key under which the store password is
     * saved, so the same string must be passed to getJKSPassword.
     */
    public static final String KEYSTORE = "keystore";
    public static final String TRUSTSTORE = "truststore";

    /**
     * This method imports the local users credentials encrypted using crypt
     * routine provided that the users are either 3parcust or spvar user
     * Step 1: Validate 4.x gui user Step 2: Store 5.x equivalent GUI user
     *
     *
     * @param username
     *            4.x user name (3parcust or spvar)
     * @param formattedPassword
     *            Password string encrypted for in the format $n$salt$encrypted
     *            password
     * @throws BaseException
     *             Exception in case of any validation failure or lock box
     *             failure
     */
    public static void importLegacySPCredentialsIntoLockBox(String username, String formattedPassword)
            throws BaseException {
        LockBox<String> box = SPLockboxUtils.getSPLockboxInstance(SPLockboxUtils.LockboxType.LOCALUSER);
        username = SPLockboxUtils.normalize(username, "Missing Username");

        // Map 4.x GUI user to 5.x user
        if (username.equals("3parcust")) { // Map 3parcust user to admin
            username = SPUsers.ADMIN.getName();
        }
        else if (username.equals("spvar")) { // Map spvar user to hpepartner
            username = SPUsers.HPEPARTNER.getName();
        }
        else {
            // Only the two 4.x names are accepted, matched case-sensitively after trimming, so 5.x
            // names such as "admin" are rejected here.
            throw new BaseException("Unidentified 4.x user : " + username);
        }

        // Validate the password format
        String pattern = "^\\$[0-9]\\$.+\\$.+$";
        // Requires a crypt string with a one-digit id and a non-empty salt and hash, e.g.
        // "$6$abc$xyz" or "$1$s$h". The AuthServer placeholder "$100$$" fails on both its
        // two-digit id and its empty fields. A matching value is stored as given, without
        // rehashing.
        if (formattedPassword == null || !formattedPassword.matches(pattern)) {
            throw new BaseException("Credentials import failed for : " + username + ". Invalid password string format");
        }

        try {
            // The key is the Base64 of the 5.x name, encoded the same way as in SPLockboxUtils.
            // "3parcust" therefore ends up under the admin key, "YWRtaW4=", which
            // getSPCredentialsFromLockBox("admin") reads.
            String key = Base64.encodeBytes(username.getBytes("UTF-8"));
            box.put(key, formattedPassword);
        } catch (UnsupportedEncodingException | LockBoxException ex) {
            throw new BaseException(ex);
        }
    }

    /**
     * This method imports mapped users for all the local users related to SSMC.
     * This method to be modified for introducing any mapped users related to
     * 5.x user. Throws in case of failure
     *
     * @throws BaseException
     *             Exception in case of any validation failure or lock box
     *             failure
     */
    public static void createMappedUsersInLockBox() throws BaseException {
        // These are fixed values, not taken from SPUsers.getMappedCLIUser, and "system" is not an
        // SPUsers value. Each call locks and writes on its own, so a failure partway keeps the
        // mappings already written.
        SPLockboxUtils.saveMappedUser(SPUsers.ADMIN.getName(), "3parservice");
        SPLockboxUtils.saveMappedUser(SPUsers.HPEPARTNER.getName(), "3parservice");
        SPLockboxUtils.saveMappedUser(SPUsers.HPESUPPORT.getName(), "3parservice");
        SPLockboxUtils.saveMappedUser("system", "3parservice");
    }

    /**
     * This method imports the array (arrays registered thru GUI) user
     * credentials into 5.x (no re-encryption to be done)
     *
     * @param ipAddress
     *            IpAddress of the array registered
     * @param username
     *            GUI user of the array registered
     * @param password
     *            password of the array registered
     * @throws BaseException
     *             Exception in case of any storage for any I/O failure with
     *             lock box
     */
    public static void importLegacyArrayCredentialsIntoLockBox(String ipAddress,
            String username,
            String password) throws BaseException {
        // The returned box is not kept. The call creates the lockbox directory if needed and
        // throws BaseException early if it cannot.
        SPLockboxUtils.getSPLockboxInstance(SPLockboxUtils.LockboxType.ARRAYUSER);
        username = SPLockboxUtils.normalize(username, "Missing Username");
        ipAddress = SPLockboxUtils.normalize(ipAddress, "Missing IpAddress");
        SPTPDTrustedCredentials cred = new SPTPDTrustedCredentials();
        cred.setUserName(username);
        // The password is neither trimmed nor checked for empty, unlike the user name and IP
        // address.
        cred.setPassword(password);
        cred.setIpAddress(ipAddress);
        SPLockboxUtils.saveArrayCredentialsInLockBox(cred);
    }

    /**
     * Main method of the class. This method acts as a usage manager The
     * following arguments explains the handling list of 4.x 3parcust user : SET
     * spuser 3parcust 4.x spvar user : SET spuser spvar spvar maps into hpepartner.
     * 4.x tpduser arrays registered : SET tpduser ipaddress username 4.x
     * default CLI mapped user : SET mapuser all IMPORTANT : This method needs
     * to be changed for any new users introduced in 5.x or 4.x mappings
     *
     * @param args
     *            Arguments corresponding to command invocation (SPExternalLockboxUtils
     *            <command> <opr> [ARGS])
     */
    public static void main(String[] args) {
        final String SPUSER = "spuser";
        final String TPDUSER = "tpduser";
        final String MAPUSER = "mapuser";

        // With no arguments nothing is done and the process exits 0.
        if (args.length > 0) {
            // Only the command is upper-cased, so "set" also works; the operation names in args[1]
            // must match exactly.
            switch (args[0].toUpperCase()) {

                case "SET":
                    if (args.length > 1) {
                        if (args[1].equals(SPUSER)) {
                            if (args.length == 3) {
                                try {
                                    // hpesupport exits here before stdin is read, so any piped
                                    // password is ignored. Being AuthServer maintained, its entry
                                    // is stored as "$100$$" whatever password is passed.
                                    if (args[2].equals(SPUsers.HPESUPPORT.getName())) {
                                        // hpesupport is stored with an empty password
                                        SPLockboxUtils.saveSPCredentialsInLockBox(args[2], "");
                                        System.exit(0);
                                    }
                                    // Take password from standard input to avoid
                                    // password to be in bash history
                                    BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
                                    // Only the first line of stdin is used, without its line
                                    // terminator.
                                    String pwd = br.readLine();
                                    if (args[2].equals(SPUsers.SPSERVICE.getName())) {
                                        // spservice password is hashed and stored directly
                                        SPLockboxUtils.saveSPCredentialsInLockBox(args[2], pwd);
                                    }
                                    else {
                                        // Every other name goes through the 4.x import. That path
                                        // accepts only 3parcust and spvar and expects an already
                                        // formatted crypt string, not a plain password.
                                        importLegacySPCredentialsIntoLockBox(args[2], pwd);
                                    }
                                } catch (IOException | BaseException e) {
                                    System.out.println("ERROR: Exception while updating credentials for " + args[2]
                                            + ". Cause: " + e.getMessage());
                                    System.exit(1); // Return non-zero for error
                                }
                            }
                            else {
                                System.out.println("ERROR: Invalid usage of SET. Cause: Invalid number of arguments");
                                System.exit(1); // Return non-zero for error
                            }

                        }
                        else if (args[1].equals(TPDUSER)) {
                            // Usage is SET tpduser <ipaddress> <username>, with the password on
                            // stdin.
                            if (args.length == 4) {
                                BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
                                try {
                                    String pwd = br.readLine();
                                    importLegacyArrayCredentialsIntoLockBox(args[2], args[3], pwd);
                                } catch (BaseException | IOException e) {
                                    // args[3] is the user name; the IP address does not appear in
                                    // this message.
                                    System.out.println("ERROR: Exception while updating credentials for " + args[3]
                                            + ". Cause: " + e.getMessage());
                                    System.exit(1); // Return non-zero for error
                                }
                            }
                            else {
                                System.out.println("ERROR: Invalid usage of SET. Cause: Invalid number of arguments");
                                System.exit(1); // Return non-zero for error
                            }

                        }
                        else if (args[1].equals(MAPUSER)) {
                            // Only the literal "all" is accepted; there is no per-user mapping
                            // option.
                            if (args.length == 3 && args[2].equals("all")) {
                                try {
                                    createMappedUsersInLockBox();
                                } catch (BaseException e) {
                                    System.out.println("ERROR: Exception while writing to Lockbox. Cause: " + e.getMessage());
                                    System.exit(1); // Return non-zero for error
                                }
                            }
                            else {
                                System.out.println("ERROR: Invalid usage of SET. Cause: Invalid number of arguments");
                                System.exit(1); // Return non-zero for error
                            }

                        }
                        else if (args[1].equals(TRUSTSTORE)) {
                            // Writes under the key "truststore"; getJKSPassword(TRUSTSTORE) reads
                            // it back.
                            if (args.length == 2) {
                                // Trust Store passwd read from standard input
                                BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
                                try {
                                    String pwd = br.readLine();
                                    SPLockboxUtils.saveJKSPasswordInLockBox(TRUSTSTORE, pwd);
                                } catch (BaseException | IOException e) {
                                    System.out.println("ERROR: Exception while updating TrustStore passwd. Cause: " + e.getMessage());
                                    System.exit(1); // Return non-zero for error
                                }
                            }
                            else {
                                System.out.println("ERROR: Invalid usage of SET. Cause: Invalid number of arguments");
                                System.exit(1); // Return non-zero for error
                            }

                        }
                        else if (args[1].equals(KEYSTORE)) {
                            if (args.length == 2) {
                                // KeyStore passwd read from standard input
                                BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
                                try {
                                    String pwd = br.readLine();
                                    SPLockboxUtils.saveJKSPasswordInLockBox(KEYSTORE, pwd);
                                } catch (BaseException | IOException e) {
                                    System.out.println("ERROR: Exception while updating KeyStore passwd. Cause: " + e.getMessage());
                                    System.exit(1); // Return non-zero for error
                                }
                            }
                            else {
                                System.out.println("ERROR: Invalid usage of SET. Cause: Invalid number of arguments");
                                System.exit(1); // Return non-zero for error
                            }

                        }
                        else {
                            System.out.println("ERROR: Invalid usage of SET. Cause: Illegal arguments");
                            System.exit(1); // Return non-zero for error
                        }

                    }
                    else {
                        System.out.println("ERROR: Invalid usage of SET. Cause: Invalid number of arguments");
                        System.exit(1); // Return non-zero for error
                    }
                    break;
                default:
                    System.out.println("ERROR: Invalid usage of SPExternalLockboxUtils. Cause: Invalid arguments.");
                    System.exit(1); // Return non-zero for error
            }
        }
        // Successful branches fall through to here; every error branch has already exited with 1.
        System.exit(0);
    }
}
