// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.api.definition.operation.port;

import com.tpd.inform.data.opdef.TPDParamXlatList;

public enum TPDControlPortRCIPDef {
    SPEED;

    /** No array is behind this stand-in, so no allowed values are known: the list holds none. */
    public Object getAllowedValues(String systemUID) {
        return new TPDParamXlatList();
    }
}
