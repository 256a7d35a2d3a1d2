// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.port;

public class TPDInitiatorPortInfo {
    protected String hbaManufacturer;
    protected String hbaModelDesc;
    protected String hbaOsNameVersion;

    public TPDInitiatorPortInfo() {
    }

    public String getHbaManufacturer() {
        return hbaManufacturer;
    }

    public String getHbaModelDesc() {
        return hbaModelDesc;
    }

    public String getHbaOsNameVersion() {
        return hbaOsNameVersion;
    }
}
