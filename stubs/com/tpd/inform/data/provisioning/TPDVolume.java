// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.provisioning;

import com.tpd.inform.data.base.TPDBaseObject;

public class TPDVolume extends TPDBaseObject {
    protected TPDVolumeType type;
    protected TPDTpType tpType;
    protected boolean tdvvProvisioned;
    protected String tdvvVersion;
    protected boolean polCompress;

    public TPDVolume() {
    }

    public TPDVolumeType getType() {
        return type;
    }

    public TPDTpType getTpType() {
        return tpType;
    }

    /** With ignoreDedup a deduplicated volume reports itself as thin. */
    public TPDTpType getTpType(boolean ignoreDedup) {
        return ignoreDedup && tpType == TPDTpType.DEDUP ? TPDTpType.TPVV : tpType;
    }

    public boolean isTdvvProvisioned() {
        return tdvvProvisioned;
    }

    public String getTdvvVersion() {
        return tdvvVersion;
    }

    public boolean getIsPolCompress() {
        return polCompress;
    }
}
