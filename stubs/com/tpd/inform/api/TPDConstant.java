// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.api;

public enum TPDConstant {
    MAX_LOCATE_TIME;

    /** A per-system value; 0 means none, which is all this stand-in knows without an array. */
    public int getValue(String systemUID) {
        return 0;
    }
}
