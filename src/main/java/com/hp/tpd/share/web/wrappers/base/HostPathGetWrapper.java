/*
 * Presents one FC or iSCSI host path together with its owning host and the array port it uses. The
 * constructor takes the host from a host view, which must wrap a host. It resolves the port
 * through the host manager unless a port is passed in. It adds a link to the host view when that
 * view has a self link, then caches the matching iSCSI session. HBA and OS getters try sources in
 * order: initiator port info (zone member first, then port initiator), then agent info, then host
 * descriptors. Type-specific getters return null for the other path type.
 */
package com.hp.tpd.share.web.wrappers.base;

import com.google.common.base.Preconditions;
import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.json.JsonPair;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.model.base.HostPathGet;
import com.hp.tpd.share.web.wrappers.hypermedia.HypermediaLinkWrapperV1;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDHostManagerIfc;
import com.tpd.inform.data.host.TPDAgentInfo;
import com.tpd.inform.data.host.TPDFCHostPath;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDHostAgent;
import com.tpd.inform.data.host.TPDHostDescriptors;
import com.tpd.inform.data.host.TPDHostPath;
import com.tpd.inform.data.host.TPDISCSIHostPath;
import com.tpd.inform.data.port.TPDAllInitiator;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDISCSIPort;
import com.tpd.inform.data.port.TPDISCSISession;
import com.tpd.inform.data.port.TPDInitiatorPortInfo;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDZone;
import com.tpd.inform.data.port.TPDZoneMember;
import com.tpd.inform.util.TPDStringUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a path of some host. The apiObject is the host path, the host is taken from the given host view.
 */
public class HostPathGetWrapper extends DeviceGetWrapper implements HostPathGet {

    private String pathName;
    private List<JsonPair<String, String>> portNamesAndUIDs = new ArrayList<>();
    private TPDHostPath hostPath;
    private TPDHost host;
    private TPDPort firstPort;
    /**
     * Taken from the API singleton when the object is created; used only for the host agent
     * lookup.
     */
    private TPDHostManagerIfc hostManager = TPDApi.getInstance().getHostManager();
    /**
     * Set only by setISCSISession during construction; it stays null unless an iSCSI path matches
     * a session on an iSCSI port.
     */
    private TPDISCSISession iscsiSession;
    private LocalizedCalendar startTime;

    /**
     * Leaves the path, host and port unset, so most getters need an instance from one of the other
     * constructors.
     */
    public HostPathGetWrapper() {
        super();
    }

    public <T extends DeviceGet> HostPathGetWrapper(final TPDHostPath apiObject, final T hostView, final String hostRel) {
        // Resolves the array port for the path through the host manager, then delegates.
        this(apiObject, hostView, TPDApi.getInstance().getHostManager().getPort(apiObject), hostRel);
    }

    public <T extends DeviceGet> HostPathGetWrapper(final TPDHostPath apiObject, final T hostView, final TPDPort port, final String hostRel) {
        super(apiObject);
        this.hostPath = apiObject;
        // Throws IllegalArgumentException if the view does not wrap a host, before the cast on the
        // next line.
        Preconditions.checkArgument(hostView.getApiObject() instanceof TPDHost);
        this.host = (TPDHost) hostView.getApiObject();
        this.firstPort = port;

        if (hostView.getSelfLink() != null) {
            addLink(new HypermediaLinkWrapperV1(hostRel, hostView.getSelfLink().getHref()));
        }
        // Runs last because session matching needs both hostPath and firstPort assigned.
        setISCSISession();
    }

    @Override
    public String getHostName() {
        return hostPath.getHostName();
    }

    @Override
    public String getHostDomain() {
        return host.getDomain();
    }

    @Override
    public String getPathName() {
        // For iSCSI paths the iSCSI name serves as the path name; FC paths give null.
        if (hostPath instanceof TPDISCSIHostPath) {
            return ((TPDISCSIHostPath) hostPath).getISCSIName();
        }
        return null;
    }

    @Override
    public String getPathType() {
        return hostPath.getType() == null ? null : hostPath.getType().toString();
    }

    @Override
    public String getHostWWN() {
        // Formats the FC host WWN with TPDStringUtil. The same string is matched against zone
        // member and initiator names; iSCSI paths give null.
        if (hostPath instanceof TPDFCHostPath) {
            final BigInteger hostWwn = ((TPDFCHostPath) hostPath).getHostWWN();
            if (hostWwn != null) {
                return TPDStringUtil.getWWNString(hostWwn);
            }
        }
        return null;
    }

    @Override
    public String getIpAddress() {
        if (hostPath instanceof TPDISCSIHostPath) {
            return ((TPDISCSIHostPath) hostPath).getIPAddress();
        }
        return null;
    }

    @Override
    public Integer getTsih() {
        // Null whenever no session matched during construction.
        if (iscsiSession != null) {
            return iscsiSession.getTsih();
        }
        return null;
    }

    @Override
    public Integer getConnections() {
        if (iscsiSession != null) {
            return iscsiSession.getConnections();
        }
        return null;
    }

    @Override
    public String getHbaManufacturer() {
        String hbaManufacturer = null;
        // Manufacturer tries port info, then the path's agent info; unlike model and OS, it has no
        // host-descriptor fallback.
        final TPDInitiatorPortInfo portInfo = getInitiatorPortInfo();
        if (portInfo != null) {
            hbaManufacturer = portInfo.getHbaManufacturer();
        }
        if (hbaManufacturer == null) {
            final TPDAgentInfo agentInfo = getAgentInfo();
            if (agentInfo != null) {
                hbaManufacturer = agentInfo.getHbaVendor();
            }
        }
        return hbaManufacturer;
    }

    @Override
    public String getHbaModel() {
        String hbaModel = null;
        // Stops at the first non-null of: port info model description, path agent info model, host
        // descriptors model.
        final TPDInitiatorPortInfo portInfo = getInitiatorPortInfo();
        if (portInfo != null) {
            hbaModel = portInfo.getHbaModelDesc();
        }
        if (hbaModel == null) {
            final TPDAgentInfo agentInfo = getAgentInfo();
            if (agentInfo != null) {
                hbaModel = agentInfo.getHbaModel();
            }
            if (hbaModel == null) {
                final TPDHostDescriptors descriptors = getHostDescriptors();
                if (descriptors != null) {
                    hbaModel = descriptors.getModel();
                }
            }
        }
        return hbaModel;
    }

    @Override
    public String getHostOS() {
        String hostOs = null;
        // OS tries port info, then the host agent from the host manager (not the path's agent
        // info), then host descriptors.
        final TPDInitiatorPortInfo portInfo = getInitiatorPortInfo();
        if (portInfo != null) {
            hostOs = portInfo.getHbaOsNameVersion();
        }
        if (hostOs == null) {
            final TPDHostAgent agent = getHostAgent();
            if (agent != null) {
                hostOs = agent.getOSWithVersion();
            }
            if (hostOs == null) {
                final TPDHostDescriptors descriptors = getHostDescriptors();
                if (descriptors != null) {
                    hostOs = descriptors.getOS();
                }
            }
        }
        return hostOs;
    }

    @Override
    public String getZoneName() {
        String zoneName = null;
        // Only FC ports carry a zone, so iSCSI ports always give null here and in getZoneState.
        if (firstPort instanceof TPDFCPort) {
            final TPDZone zone = ((TPDFCPort) firstPort).getZone();
            if (zone != null) {
                zoneName = zone.getZoneName();
            }
        }
        return zoneName;
    }

    @Override
    public String getZoneState() {
        String zoneState = null;
        if (firstPort instanceof TPDFCPort) {
            final TPDZone zone = ((TPDFCPort) firstPort).getZone();
            if (zone != null && zone.getZoneState() != null) {
                zoneState = zone.getZoneState().toString();
            }
        }
        return zoneState;
    }

    @Override
    public LocalizedCalendar getStartTime() {
        return startTime;
    }

    /**
     * Returns the first zone member on the FC port whose name matches the path's host WWN, using
     * nonNullEquals.
     */
    private TPDZoneMember getZoneMember() {
        if (firstPort instanceof TPDFCPort) {
            final TPDZone zone = ((TPDFCPort) firstPort).getZone();
            if (zone != null) {
                final List<TPDZoneMember> zoneMembers = zone.getZoneMembers();
                if (zoneMembers != null) {
                    for (final TPDZoneMember zoneMember : zoneMembers) {
                        final String zoneMemberName = zoneMember.getName();
                        if (TPDStringUtil.nonNullEquals(getHostWWN(), zoneMemberName)) {
                            return zoneMember;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The same WWN match against the port's initiators; used when the zone member yields no port
     * info.
     */
    private TPDAllInitiator getInitiator() {
        if (firstPort != null) {
            final List<TPDAllInitiator> initiators = firstPort.getInitiators();
            if (initiators != null) {
                for (final TPDAllInitiator initiator : initiators) {
                    final String initiatorName = initiator.getName();
                    if (TPDStringUtil.nonNullEquals(getHostWWN(), initiatorName)) {
                        return initiator;
                    }
                }
            }
        }
        return null;
    }

    private TPDInitiatorPortInfo getInitiatorPortInfo() {
        TPDInitiatorPortInfo portInfo = null;
        final TPDZoneMember zoneMember = getZoneMember();
        // A zone member's port info is preferred; the initiator's is used when there is no zone
        // member or it has no port info.
        if (zoneMember != null) {
            portInfo = getZoneMember().getPortInfo();
        }
        if (portInfo == null) {
            final TPDAllInitiator initiator = getInitiator();
            if (initiator != null) {
                portInfo = initiator.getPortInfo();
            }
        }
        return portInfo;
    }

    private TPDHostAgent getHostAgent() {
        TPDHostAgent agent = null;
        try {
            agent = hostManager.getHostAgent(host);
        } catch (final Exception ignoreEx) {
            return null;
        }

        return agent;
    }

    private TPDAgentInfo getAgentInfo() {
        if (hostPath instanceof TPDFCHostPath) {
            return (((TPDFCHostPath) hostPath).getAgentInfo());
        } else if (hostPath instanceof TPDISCSIHostPath) {
            return ((TPDISCSIHostPath) hostPath).getAgentInfo();
        }
        return null;

    }

    private void setISCSISession() {
        // Takes the first session on the iSCSI port whose IP address and iSCSI name both equal the
        // path's, ignoring case, and records its start time. Any other port and path combination
        // leaves both fields null.
        if ((firstPort instanceof TPDISCSIPort) && (hostPath instanceof TPDISCSIHostPath)) {
            final List<TPDISCSISession> sessions = ((TPDISCSIPort) firstPort).getSessions();
            for (final TPDISCSISession session : sessions) {
                if (session.getIpAddress().equalsIgnoreCase(((TPDISCSIHostPath) hostPath).getIPAddress())
                        && session.getIscsiName().equalsIgnoreCase(((TPDISCSIHostPath) hostPath).getISCSIName())) {
                    iscsiSession = session;
                    startTime = new LocalizedCalendar(iscsiSession.getStartTime());
                    return;
                }
            }
        }

    }

    private TPDHostDescriptors getHostDescriptors() {
        // host is null only on an instance made with the no-arg constructor.
        if (host != null) {
            return host.getDescriptors();
        }
        return null;
    }

    /**
     * Lets subclasses reach the port resolved at construction.
     */
    protected TPDPort getFirstPort() {
        return firstPort;
    }
}
