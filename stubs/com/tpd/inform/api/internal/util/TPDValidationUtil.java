// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.api.internal.util;

public class TPDValidationUtil {

    /** No array is behind this stand-in, so no array's version is known to be valid. */
    public static boolean isValidVersion(String systemUID, String minVersion, String maxVersion) {
        return false;
    }
}
