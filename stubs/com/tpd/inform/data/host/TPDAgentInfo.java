// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.host;

public class TPDAgentInfo {
    protected String hbaVendor;
    protected String hbaModel;

    public TPDAgentInfo() {
    }

    public String getHbaVendor() {
        return hbaVendor;
    }

    public String getHbaModel() {
        return hbaModel;
    }
}
