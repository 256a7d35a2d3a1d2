// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.comm;

import com.tpd.inform.data.base.TPDBaseObject;

public interface TPDCommDataStore {

    void put(TPDBaseObject object);
}
