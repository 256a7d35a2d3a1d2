// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.comm.tcl.socket;

public class TPDCliSocket {

    /** The REST request being served on this thread. */
    public static final ThreadLocal<String> restRequestUri = new ThreadLocal<>();
}
