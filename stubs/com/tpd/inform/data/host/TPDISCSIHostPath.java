// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.host;

public class TPDISCSIHostPath extends TPDHostPath {
    protected String iscsiName;
    protected String ipAddress;
    protected TPDAgentInfo agentInfo;

    public TPDISCSIHostPath() {
    }

    public String getISCSIName() {
        return iscsiName;
    }

    public String getIPAddress() {
        return ipAddress;
    }

    public TPDAgentInfo getAgentInfo() {
        return agentInfo;
    }
}
