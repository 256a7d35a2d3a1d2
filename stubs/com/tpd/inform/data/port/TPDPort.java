// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.port;

import com.tpd.inform.data.base.op.TPDOpXlatType;

import java.util.List;

public class TPDPort {
    protected TPDPortType type;
    protected TPDOpXlatType maxSpeed;
    protected TPDOpXlatType minSpeed;
    protected List<TPDAllInitiator> initiators;

    public TPDPort() {
    }

    public TPDPortType getType() {
        return type;
    }

    public TPDOpXlatType getMaxSpeed() {
        return maxSpeed;
    }

    public TPDOpXlatType getMinSpeed() {
        return minSpeed;
    }

    public List<TPDAllInitiator> getInitiators() {
        return initiators;
    }
}
