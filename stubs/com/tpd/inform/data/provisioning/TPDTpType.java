// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.provisioning;

import com.tpd.inform.data.base.TPDEnumInterface;

public enum TPDTpType implements TPDEnumInterface {
    BASE, CPVV, DEDUP, PEER, TPVV, TPVV_SD1, UNKNOWN;

    @Override
    public String toLocalizedString() {
        return name();
    }
}
