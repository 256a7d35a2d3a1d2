// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.port;

import java.util.List;

public class TPDZone {
    protected String zoneName;
    protected String zoneState;
    protected List<TPDZoneMember> zoneMembers;

    public TPDZone() {
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getZoneState() {
        return zoneState;
    }

    public List<TPDZoneMember> getZoneMembers() {
        return zoneMembers;
    }
}
