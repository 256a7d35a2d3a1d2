// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.sysreporter;

public class TPDSysReporterFileTypeInfo {
    protected String fileType;
    protected String fileTypeEarliest;

    public TPDSysReporterFileTypeInfo() {
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileTypeEarliest() {
        return fileTypeEarliest;
    }
}
