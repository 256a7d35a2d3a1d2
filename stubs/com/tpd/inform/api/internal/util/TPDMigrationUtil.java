// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.api.internal.util;

public class TPDMigrationUtil {

    private static final TPDMigrationUtil INSTANCE = new TPDMigrationUtil();

    public static TPDMigrationUtil getInstance() {
        return INSTANCE;
    }

    /** Does not decrypt: this stand-in returns the text unchanged. */
    public String decrypt(String encrypted) {
        return encrypted;
    }
}
