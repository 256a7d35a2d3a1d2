// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.port;

public class TPDZoneMember {
    protected String name;
    protected TPDInitiatorPortInfo portInfo;

    public TPDZoneMember() {
    }

    public String getName() {
        return name;
    }

    public TPDInitiatorPortInfo getPortInfo() {
        return portInfo;
    }
}
