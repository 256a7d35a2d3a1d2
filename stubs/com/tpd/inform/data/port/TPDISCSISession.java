// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.port;

import java.util.Calendar;

public class TPDISCSISession {
    protected int tsih;
    protected int connections;
    protected String ipAddress;
    protected String iscsiName;
    protected Calendar startTime;

    public TPDISCSISession() {
    }

    public int getTsih() {
        return tsih;
    }

    public int getConnections() {
        return connections;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getIscsiName() {
        return iscsiName;
    }

    public Calendar getStartTime() {
        return startTime;
    }
}
