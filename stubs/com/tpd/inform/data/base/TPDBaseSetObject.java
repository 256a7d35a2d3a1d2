// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.base;

import java.util.List;

public class TPDBaseSetObject extends TPDBaseObject {
    protected List<String> setNames;
    protected List<String> setUIDs;

    public TPDBaseSetObject() {
    }

    public List<String> getSetNames() {
        return setNames;
    }

    public List<String> getSetUIDs() {
        return setUIDs;
    }
}
