// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.cage;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDMagazine extends TPDBaseObject {
    public TPDMagazine() {
    }
}
