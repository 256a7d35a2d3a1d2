// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.base;

public enum TPDLedState {
    AMBER, BLUE, BLUE_BLNK, GREEN, GREEN_BLNK, OFF, UNKNOWN
}
