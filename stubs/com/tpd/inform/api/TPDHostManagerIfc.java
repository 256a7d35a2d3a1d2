// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.api;

import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDHostAgent;
import com.tpd.inform.data.host.TPDHostPath;
import com.tpd.inform.data.port.TPDPort;

public interface TPDHostManagerIfc {

    TPDPort getPort(TPDHostPath hostPath);

    TPDHostAgent getHostAgent(TPDHost host);
}
