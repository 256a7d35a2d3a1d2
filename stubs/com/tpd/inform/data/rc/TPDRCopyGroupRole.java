// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.rc;

public enum TPDRCopyGroupRole {
    PRIMARY, PRIMARY_REV, SECONDARY, SECONDARY_REV, UNKNOWN
}
