// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.host;

public class TPDHostDescriptors {
    protected String model;
    protected String os;

    public TPDHostDescriptors() {
    }

    public String getModel() {
        return model;
    }

    public String getOS() {
        return os;
    }
}
