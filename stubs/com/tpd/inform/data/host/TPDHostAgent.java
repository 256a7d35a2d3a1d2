// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.host;

public class TPDHostAgent {
    protected String osWithVersion;

    public TPDHostAgent() {
    }

    public String getOSWithVersion() {
        return osWithVersion;
    }
}
