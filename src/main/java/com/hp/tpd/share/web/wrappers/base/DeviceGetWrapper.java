/*
 * Adapts a wrapped base API object to the DeviceGet model. Getters read through to the object, or
 * look up its array by WWN in the data store or the API. Most setters are deliberate no-ops,
 * because those values come from the object. Only capacityUnit and alertsUIDs are stored locally.
 * The object must be supplied through the constructor or setApiObject before most getters run,
 * since they dereference it. getState feeds both getLocalizedState and getAtlasStatus. equals and
 * hashCode use apiObject and capacityUnit, while compareTo orders by UID.
 */
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.server.ConnectionStateArrays;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDBaseSetObject;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Wraps an arbitrary TPD API base object behind the existing Brane model interfaces, so that any model that wants this capability can just derive from the wrapper.
 */
public abstract class DeviceGetWrapper extends BaseGetWrapper<DeviceGetWrapper> implements DeviceGet {
    /**
     * The wrapped TPD API object.
     */
    protected TPDBaseObject apiObject = null;

    /**
     * Do not assume derived types will be created using copy ctor.
     */
    protected DeviceGetWrapper() {
    }

    protected DeviceGetWrapper(final TPDBaseObject apiObject) {
        // Rejects null up front because nearly every getter dereferences apiObject without
        // checking it.
        Objects.requireNonNull(apiObject);
        this.apiObject = apiObject;
    }

    /**
     * Held only in the wrapper, not read from apiObject; it takes part in equals and hashCode.
     */
    private CapacityUnit capacityUnit = null;

    @Override
    public void setApiObject(final TPDBaseObject apiObject) {
        Objects.requireNonNull(apiObject);
        this.apiObject = apiObject;
    }

    @Override
    public TPDBaseObject getApiObject() {
        return apiObject;
    }

    @Override
    public String getUID() {
        return apiObject.getUID();
    }

    /**
     * Ignored: the UID always comes from the wrapped object, and this and the other empty setters
     * only satisfy the model interface.
     */
    @Override
    public void setUID(final String uid) {
        //do nothing
    }

    /**
     * The wrapped object's array UID serves as the system WWN; getSystemName, getState and
     * getArrayTimeZone all key on it.
     */
    @Override
    public String getSystemWWN() {
        return apiObject.getArrayUID();
    }

    @Override
    public void setSystemWWN(final String systemWWN) {
        //do nothing
    }

    /**
     * Looks the array up in the data store singleton by WWN. A null WWN, a missing entry, or a
     * stored value that is not a storage array (the ClassCastException) all yield null rather than
     * an exception.
     */
    @Override
    public String getSystemName() {
        final String systemWWN = getSystemWWN();

        if (systemWWN != null) {
            try {
                final TPDStorageArray array = TPDDataStore.getInstance().get(systemWWN);

                if (array == null) {
                    return null;
                } else {
                    return array.getName();
                }
            } catch (final ClassCastException ccEx) {
                return null;
            }
        }

        return null;
    }

    @Override
    public void setSystemName(final String systemName) {
        //do nothing
    }

    @Override
    public Long getId() {
        //A -1 ID is translated to null
        try {
            // Any runtime exception from the object also yields null, so callers see null for both
            // an absent ID and an unreadable one.
            final long id = apiObject.getID();
            if (id == -1) {
                return null;
            } else {
                return id;
            }
        } catch (final RuntimeException ex) {
            return null;
        }
    }

    @Override
    public void setId(final Long id) {
        //do nothing
    }

    @Override
    public String getName() {
        return apiObject.getName();
    }

    @Override
    public void setName(final String name) {
        //do nothing
    }

    @Override
    public String getMapName() {
        return apiObject.getDisplayName();
    }

    @Override
    public void setMapName(final String mapName) {
        //do nothing
    }

    @Override
    public String getMapUri() {
        return null;
    }

    @Override
    public OverallState getState() {
        // Order matters: shadow objects, and objects whose array is known but not connected,
        // report UNKNOWN before the object's own state is read. An object with a null WWN skips
        // the connection check.
        if (apiObject.isShadowObject()) {
            return OverallState.UNKNOWN;
        }

        if ((getSystemWWN() != null) && (!ConnectionStateArrays.isArrayConnected(getSystemWWN()))) {
            return OverallState.UNKNOWN;
        }
        try {
            // If reading or mapping the state throws a runtime exception, the result is null, not
            // UNKNOWN.
            return OverallState.getState(apiObject.getOverallState());
        } catch (final RuntimeException ex) {
            return null;
        }
    }

    @Override
    public OverallState getLocalizedState() {
        // No separate localization: the value is identical to getState.
        return getState();
    }

    @Override
    public void setLocalizedState(final OverallState localizedState) {
        //do nothing
    }

    @Override
    public void setState(final OverallState state) {
        //do nothing
    }

    @Override
    public String getDomain() {
        return apiObject.getDomain();
    }

    @Override
    public void setDomain(final String domain) {
        //do nothing
    }

    @Override
    public List<String> getSetNames() {

        // Only set-capable objects carry set membership; any other object gives null rather than
        // an empty list.
        if (apiObject instanceof TPDBaseSetObject) {
            return ((TPDBaseSetObject) apiObject).getSetNames();
        } else {
            return null;
        }
    }

    @Override
    public List<String> getSetUIDs() {

        if (apiObject instanceof TPDBaseSetObject) {
            return ((TPDBaseSetObject) apiObject).getSetUIDs();
        } else {
            return null;
        }
    }

    @Override
    public void setSetUIDs(final List<String> setUIDs) {
        //do nothing
    }

    @Override
    public void setSetNames(final List<String> setNames) {
        //do nothing
    }

    @Override
    public CapacityUnit getCapacityUnit() {
        return capacityUnit;
    }

    @Override
    public void setCapacityUnit(final CapacityUnit capacityUnit) {
        this.capacityUnit = capacityUnit;
    }

    @Override
    public String getArrayTimeZone() {
        // Returns null for a null WWN, for the literal value "GLOBAL-ALL", or when the API lookup
        // throws TPDException; otherwise it returns the array's own time zone string.
        TPDStorageArray array = null;
        String systemWWN = null;

        try {
            systemWWN = getSystemWWN();
            if (systemWWN == null || systemWWN.equals("GLOBAL-ALL")) {
                return null;
            }

            array = TPDApi.getStorageArrayByUID(systemWWN);
        } catch (final TPDException e) {
            return null;
        }

        return array.getTimeZone();
    }

    @Override
    public void setArrayTimeZone(final String arrayTimeZone) {
        // do nothing
    }

    private List<String> alertsUIDs = null;

    @Override
    public List<String> getAlertsUIDs() {
        return alertsUIDs;
    }

    @Override
    public void setAlertsUIDs(final List<String> alertsUIDs) {
        this.alertsUIDs = alertsUIDs;
    }

    @Override
    public int compareTo(final DeviceGetWrapper o) {
        // Lexicographic ordering by UID string, so it is consistent with UID equality but not with
        // equals, which compares apiObject and capacityUnit.
        return this.getUID().compareTo(o.getUID());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Mixes the same two fields that equals compares. With both fields null: 31*1+0 = 31, then
        // 31+31*0 = 31.
        result = (prime * result) + ((apiObject == null) ? 0 : apiObject.hashCode());
        result += (prime * (capacityUnit == null ? 0 : capacityUnit.hashCode()));
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same runtime class, so two different subclasses wrapping the same
        // object are unequal; alertsUIDs is not compared.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DeviceGetWrapper other = (DeviceGetWrapper) obj;
        if (apiObject == null) {
            if (other.apiObject != null) {
                return false;
            }
        } else if (!apiObject.equals(other.apiObject)) {
            return false;
        }
        if (capacityUnit == null) {
            if (other.capacityUnit != null) {
                return false;
            }
        } else if (!capacityUnit.equals(other.capacityUnit)) {
            return false;
        }
        return true;
    }

    @Override
    public AtlasState getAtlasStatus() {
        // Any runtime failure while mapping the state falls back to UNKNOWN instead of
        // propagating.
        try {
            return WrapperUtil.getAtlasStatus(getState());
        } catch (final RuntimeException ex) {
            return AtlasState.UNKNOWN;
        }
    }

    @Override
    public void setAtlasStatus(final AtlasState s) {
        //do nothing
    }

    @Override
    public LocalizedCalendar getCreated() {
        // Builds a new LocalizedCalendar on each call, while getModified returns the object's
        // Calendar directly.
        return new LocalizedCalendar(apiObject.getAtlasCreated());
    }

    @Override
    public void setCreated(final LocalizedCalendar c) {
        //do nothing
    }

    @Override
    public Calendar getModified() {
        return apiObject.getAtlasModified();
    }

    @Override
    public void setModified(final Calendar c) {
        //do nothing
    }

    @Override
    public String getMapNodeDescription() {
        return null;
    }

    @Override
    public void setMapNodeDescription(final String mapNodeDescription) {
        //do nothing
    }

    @Override
    public String getMapParentDescriptionData() {
        return null;
    }

    @Override
    public void setMapParentDescriptionData(final String mapParentDescriptionData) {
        //do nothing
    }

    @Override
    public String getStateReason() {
        // A fixed text "none" for every wrapper; setStateReason does not change it.
        return "none";
    }

    @Override
    public void setStateReason(final String stateReason) {
        //do nothing
    }

    @Override
    public boolean isShadowObject() {
        // The only getter here that tolerates an unset apiObject; it reports false.
        return apiObject != null ? apiObject.isShadowObject() : false;
    }

    @Override
    public void setShadowObject(final boolean shadowObject) {
        //do nothing
    }

    @Override
    public String getFederationUID() {
        return apiObject.getFederationUID();
    }

    @Override
    public void setFederationUID(final String federationUID) {
        //do nothing
    }

}
