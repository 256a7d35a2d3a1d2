// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.host;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.port.TPDPortType;

public class TPDHostPath extends TPDBaseObject {
    protected String hostName;
    protected TPDPortType type;

    public TPDHostPath() {
    }

    public String getHostName() {
        return hostName;
    }

    public TPDPortType getType() {
        return type;
    }
}
