// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.api;

public enum TPDFeature {
    TWOFACTOR_AUTH;

    /** No array is behind this stand-in, so no array has the feature. */
    public boolean isEnabled(String systemUID) {
        return false;
    }
}
