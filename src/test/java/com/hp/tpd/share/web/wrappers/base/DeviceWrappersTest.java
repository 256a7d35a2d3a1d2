/*
 * Checks the device wrappers against objects put into TPDDataStore. A DeviceGetWrapper reads its
 * object's fields and its array's name and time zone. A HostPathGetWrapper combines an iSCSI path,
 * the session found on its port and the host's agent and descriptors. A WrappersList takes the
 * worst state of its members. Array connection state is set through ConnectionStateArrays, and the
 * host manager is replaced with a stub. tearDown removes stored objects under the array and puts
 * the original host manager back.
 */
package com.hp.tpd.share.web.wrappers.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.hp.tpd.share.server.ConnectionStateArrays;
import com.hp.tpd.share.web.wrappers.list.WrappersList;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDHostManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDBaseSetObject;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDHostAgent;
import com.tpd.inform.data.host.TPDHostDescriptors;
import com.tpd.inform.data.host.TPDHostPath;
import com.tpd.inform.data.host.TPDISCSIHostPath;
import com.tpd.inform.data.port.TPDISCSIPort;
import com.tpd.inform.data.port.TPDISCSISession;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

public class DeviceWrappersTest {

    private static final String ARRAY = "2FF70002AC000F1D";

    /**
     * Captured when the test instance is built, before any test installs its stub, so tearDown can
     * restore it.
     */
    private final TPDHostManagerIfc savedHostManager = TPDApi.getInstance().getHostManager();

    @After
    public void tearDown() {
        TPDDataStore.getInstance().removeByParent(TPDBaseObject.class, ARRAY);
        TPDApi.getInstance().setHostManager(savedHostManager);
    }

    /**
     * Test array whose constructor sets the fields a wrapper looks up by arrayUID, including the
     * time zone.
     */
    static class Array extends TPDStorageArray {
        Array(String timeZone) {
            uid = ARRAY;
            arrayUID = ARRAY;
            name = "array-one";
            this.timeZone = timeZone;
        }
    }

    /**
     * Test volume with a fixed numeric id 7, a given state and a single set name.
     */
    static class Volume extends TPDBaseSetObject {
        Volume(String uid, TPDOverallState state) {
            this.uid = uid;
            arrayUID = ARRAY;
            name = "vol-" + uid;
            id = 7;
            overallState = state;
            setNames = Collections.singletonList("set-a");
        }
    }

    /**
     * Concrete subclass so DeviceGetWrapper can be constructed directly over any stored object.
     */
    static class Wrapper extends DeviceGetWrapper {
        Wrapper(TPDBaseObject object) {
            super(object);
        }
    }

    @Test
    public void deviceWrapperReadsItsObjectAndArrayFromTheDataStore() {
        TPDDataStore.getInstance().put(new Array("Europe/Berlin"));
        Volume volume = new Volume("V1", TPDOverallState.DEGRADED);
        TPDDataStore.getInstance().put(volume);
        // The array is marked connected first, so the volume's own DEGRADED state is reported.
        ConnectionStateArrays.updateConnectState(ARRAY, true);

        // The wrapper is built from the object read back by uid, not from the local reference.
        DeviceGetWrapper wrapper = new Wrapper(TPDDataStore.getInstance().get("V1"));
        assertEquals("array-one", wrapper.getSystemName());
        assertEquals("Europe/Berlin", wrapper.getArrayTimeZone());
        // The int id 7 is exposed as a Long.
        assertEquals(Long.valueOf(7), wrapper.getId());
        assertEquals(Arrays.asList("set-a"), wrapper.getSetNames());
        assertEquals(OverallState.DEGRADED, wrapper.getState());
        // A DEGRADED device shows as WARNING in the Atlas status.
        assertEquals(AtlasState.WARNING, wrapper.getAtlasStatus());

        // an object on a disconnected array reports UNKNOWN whatever its own state
        ConnectionStateArrays.updateConnectState(ARRAY, false);
        // The same wrapper object now reports UNKNOWN, so connection state is checked each time
        // getState is called, not only at construction.
        assertEquals(OverallState.UNKNOWN, wrapper.getState());
    }

    static class Host extends TPDHost {
        Host() {
            uid = "H1";
            arrayUID = ARRAY;
            name = "host-one";
            domain = "dom";
            // Anonymous descriptors subclass whose initializer sets the model that later shows up
            // as the HBA model.
            descriptors = new TPDHostDescriptors() {
                {
                    model = "ProLiant";
                }
            };
        }
    }

    @Test
    public void hostPathWrapperFindsTheIscsiSessionOfItsPort() {
        final Calendar started = Calendar.getInstance();
        final TPDISCSISession session = new TPDISCSISession() {
            {
                tsih = 12;
                connections = 2;
                ipAddress = "127.0.0.5";
                // This name differs from the path's iscsiName only in letter case, yet the
                // session's tsih and connection count are still reported below.
                iscsiName = "IQN.1991-05.com.example:host";
                startTime = started;
            }
        };
        final TPDISCSIPort port = new TPDISCSIPort() {
            {
                sessions = Arrays.asList(session);
            }
        };
        TPDISCSIHostPath path = new TPDISCSIHostPath() {
            {
                uid = "P1";
                arrayUID = ARRAY;
                hostName = "host-one";
                iscsiName = "iqn.1991-05.com.example:host";
                ipAddress = "127.0.0.5";
            }
        };
        // Stub host manager: every path resolves to the port holding the one session, and every
        // host has an agent reporting "Linux 5.14".
        TPDApi.getInstance().setHostManager(new TPDHostManagerIfc() {
            @Override
            public TPDPort getPort(TPDHostPath hostPath) {
                return port;
            }

            @Override
            public TPDHostAgent getHostAgent(TPDHost host) {
                return new TPDHostAgent() {
                    {
                        osWithVersion = "Linux 5.14";
                    }
                };
            }
        });
        Wrapper hostView = new Wrapper(new Host());
        // The host view's "self" link is what the path wrapper exposes under the relation name
        // passed as its third argument, "host".
        hostView.addLink("self", "https://localhost/rest/hosts/H1");

        HostPathGetWrapper wrapper = new HostPathGetWrapper(path, hostView, "host");
        // The path name is the path's own lower-case iSCSI name.
        assertEquals("iqn.1991-05.com.example:host", wrapper.getPathName());
        assertEquals("127.0.0.5", wrapper.getIpAddress());
        assertEquals(Integer.valueOf(12), wrapper.getTsih());
        assertEquals(Integer.valueOf(2), wrapper.getConnections());
        assertNotNull(wrapper.getStartTime());
        assertEquals("dom", wrapper.getHostDomain());
        assertEquals("Linux 5.14", wrapper.getHostOS());
        assertEquals("ProLiant", wrapper.getHbaModel());
        // An iSCSI path has no WWN, so the value is null.
        assertNull(wrapper.getHostWWN());
        assertEquals("https://localhost/rest/hosts/H1", wrapper.getLink("host").getHref());
    }

    @Test
    public void wrappersListTakesTheWorstStateOfItsMembers() {
        ConnectionStateArrays.updateConnectState(ARRAY, true);
        WrappersList<DeviceGetWrapper> list = new WrappersList<DeviceGetWrapper>(Arrays.<DeviceGetWrapper> asList(
                new Wrapper(new Volume("V1", TPDOverallState.NORMAL)),
                new Wrapper(new Volume("V2", TPDOverallState.DEGRADED)),
                new Wrapper(new Volume("V3", TPDOverallState.NORMAL))));
        assertEquals(3, list.getTotal());
        // Members are NORMAL, DEGRADED and NORMAL, so the list reports DEGRADED, the worst of the
        // three, with a total of 3.
        assertEquals(OverallState.DEGRADED, list.getOverallState());
    }
}
