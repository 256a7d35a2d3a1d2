// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.base;

import java.util.Calendar;

public class TPDBaseObject {
    protected String uid;
    protected String arrayUID;
    protected long id = -1;
    protected String name;
    protected String displayName;
    protected boolean shadowObject;
    protected TPDOverallState overallState;
    protected String domain;
    protected Calendar atlasCreated;
    protected Calendar atlasModified;
    protected String federationUID;

    public TPDBaseObject() {
    }

    public String getUID() {
        return uid;
    }

    public String getArrayUID() {
        return arrayUID;
    }

    public long getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isShadowObject() {
        return shadowObject;
    }

    public TPDOverallState getOverallState() {
        return overallState;
    }

    public String getDomain() {
        return domain;
    }

    public Calendar getAtlasCreated() {
        return atlasCreated;
    }

    public Calendar getAtlasModified() {
        return atlasModified;
    }

    public String getFederationUID() {
        return federationUID;
    }
}
