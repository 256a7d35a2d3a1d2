// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.opdef;

import com.tpd.inform.data.base.op.TPDOpXlatType;

import java.util.List;

public class TPDParamXlatList {
    protected List<TPDOpXlatType> values;

    public TPDParamXlatList() {
    }

    public List<TPDOpXlatType> getValues() {
        return values;
    }
}
