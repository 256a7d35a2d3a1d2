// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.port;

import java.util.List;

public class TPDISCSIPort extends TPDPort {
    protected List<TPDISCSISession> sessions;

    public TPDISCSIPort() {
    }

    public List<TPDISCSISession> getSessions() {
        return sessions;
    }
}
