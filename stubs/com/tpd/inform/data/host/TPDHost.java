// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.host;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDHost extends TPDBaseObject {
    protected TPDHostDescriptors descriptors;

    public TPDHost() {
    }

    public TPDHostDescriptors getDescriptors() {
        return descriptors;
    }
}
