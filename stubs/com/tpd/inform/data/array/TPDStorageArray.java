// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.array;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.cage.TPDDriveCage;

import java.util.List;

public class TPDStorageArray extends TPDBaseObject {
    protected String timeZone;
    protected boolean supportsSTR;
    protected TPDXlatType systemType;
    protected List<TPDDriveCage> cages;

    public TPDStorageArray() {
    }

    public String getTimeZone() {
        return timeZone;
    }

    public boolean getSupportsSTR() {
        return supportsSTR;
    }

    public TPDXlatType getSystemType() {
        return systemType;
    }

    public List<TPDDriveCage> getCages() {
        return cages;
    }
}
