// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.api.direct;

public class TPDApiAdapter {

    private static final TPDApiAdapter INSTANCE = new TPDApiAdapter();

    public static TPDApiAdapter getInstance() {
        return INSTANCE;
    }

    /** This stand-in holds no session credentials, so there is nothing to clear. */
    public void clearSessionCredentials() {
    }
}
