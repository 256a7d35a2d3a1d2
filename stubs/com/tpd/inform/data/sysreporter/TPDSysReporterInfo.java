// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.sysreporter;

import com.tpd.inform.data.base.TPDBaseObject;

import java.util.List;

public class TPDSysReporterInfo extends TPDBaseObject {
    protected List<TPDSysReporterFileTypeInfo> fileTypeInfo;

    public TPDSysReporterInfo() {
    }

    public List<TPDSysReporterFileTypeInfo> getFileTypeInfo() {
        return fileTypeInfo;
    }
}
