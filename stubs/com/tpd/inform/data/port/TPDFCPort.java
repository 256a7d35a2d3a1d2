// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.port;

public class TPDFCPort extends TPDPort {
    protected TPDZone zone;

    public TPDFCPort() {
    }

    public TPDZone getZone() {
        return zone;
    }
}
