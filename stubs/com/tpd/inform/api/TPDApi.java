// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.api;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDHostAgent;
import com.tpd.inform.data.host.TPDHostPath;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers from what is held in TPDDataStore: a connected array is a TPDStorageArray put there.
 */
public class TPDApi {

    private static final TPDApi INSTANCE = new TPDApi();

    /** Knows no ports or host agents, since no array is behind this stand-in. */
    private volatile TPDHostManagerIfc hostManager = new TPDHostManagerIfc() {
        @Override
        public TPDPort getPort(TPDHostPath hostPath) {
            return null;
        }

        @Override
        public TPDHostAgent getHostAgent(TPDHost host) {
            return null;
        }
    };

    private final UserManager userManager = new UserManager();

    public static TPDApi getInstance() {
        return INSTANCE;
    }

    public static TPDStorageArray getStorageArrayByUID(String arrayUID) throws TPDException {
        TPDBaseObject object = TPDDataStore.getInstance().get(arrayUID);
        if (!(object instanceof TPDStorageArray)) {
            throw new TPDException("Storage array " + arrayUID + ": apiObject not found");
        }
        return (TPDStorageArray) object;
    }

    /** The array's name, or null when no such array is held. */
    public String getArrayName(String arrayUID) {
        TPDBaseObject object = TPDDataStore.getInstance().get(arrayUID);
        return object instanceof TPDStorageArray ? object.getName() : null;
    }

    public int getConnectionCount() {
        return TPDDataStore.getInstance().get(TPDStorageArray.class).size();
    }

    public TPDHostManagerIfc getHostManager() {
        return hostManager;
    }

    /** For tests: the host manager HostPathGetWrapper asks for ports and agents. */
    public void setHostManager(TPDHostManagerIfc hostManager) {
        this.hostManager = hostManager;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public static class UserManager {
        private final List<Object> cachedUserConnections = new CopyOnWriteArrayList<>();

        /** The live list; no user connects through this stand-in, so only a caller fills it. */
        public List<Object> getCachedUserConnections() {
            return cachedUserConnections;
        }
    }
}
