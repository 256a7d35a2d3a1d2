// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.host;

import java.math.BigInteger;

public class TPDFCHostPath extends TPDHostPath {
    protected BigInteger hostWWN;
    protected TPDAgentInfo agentInfo;

    public TPDFCHostPath() {
    }

    public BigInteger getHostWWN() {
        return hostWWN;
    }

    public TPDAgentInfo getAgentInfo() {
        return agentInfo;
    }
}
