/*
 * Plain in-memory implementation of DeviceGet that holds device identity, state, set membership,
 * time zone, capacity unit and map description fields for subclasses to extend. It can be filled
 * field by field through setters, or copied from another DeviceGet in one step. It keeps no
 * backing API object, and several interface members return fixed values instead of stored ones.
 * Equality and hashing use the same subset of thirteen fields, while ordering uses only the uid.
 */
package com.hp.tpd.share.web.client.base;

import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.view.menu.LocalizableEnum;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.base.TPDBaseObject;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

public abstract class DeviceGetClient extends BaseGetWrapper<DeviceGetClient> implements DeviceGet {
	/**
	 * Capacity unit fixed at MiB and visible to subclasses; it is separate from the per-instance
	 * capacityUnit field.
	 */
	protected static final CapacityUnit INTERNAL_UNIT = CapacityUnit.MiB;

	private String uid;

	private String systemName;

	private String systemWWN;

	private Long id;

	private String name;

	private String mapName;

	private OverallState state;

	/**
	 * Written only by setLocalizedState and read only by equals and hashCode; getLocalizedState
	 * does not return it.
	 */
	private LocalizableEnum localizedState;

	private String domain;

	private List<String> setNames;

	private List<String> setUIDs;

	private String arrayTimeZone;

	private CapacityUnit capacityUnit;

	private LocalizedCalendar created;

	private Calendar modified;

	private AtlasState atlasState;

	private String mapNodeDescription;

	private String mapParentDescriptionData;

	private boolean shadowObject;

	private String federationUID;

	/**
	 * Leaves every field null or false, to be filled through the setters.
	 */
	public DeviceGetClient() {
		super();
	}

	/**
	 * Assigns what each getter returns without copying, so lists and calendars may be shared with
	 * the source; localizedState and modified are not taken over and stay null.
	 */
	public DeviceGetClient(final DeviceGet deviceGet) {
		this.uid = deviceGet.getUID();
		this.systemName = deviceGet.getSystemName();
		this.systemWWN = deviceGet.getSystemWWN();
		this.id = deviceGet.getId();
		this.name = deviceGet.getName();
		this.mapName = deviceGet.getMapName();
		this.state = deviceGet.getState();
		this.domain = deviceGet.getDomain();
		this.setNames = deviceGet.getSetNames();
		this.setUIDs = deviceGet.getSetUIDs();
		this.arrayTimeZone = deviceGet.getArrayTimeZone();
		this.capacityUnit = deviceGet.getCapacityUnit();
		this.created = deviceGet.getCreated();
		this.atlasState = deviceGet.getAtlasStatus();
		this.mapNodeDescription = deviceGet.getMapNodeDescription();
		this.mapParentDescriptionData = deviceGet.getMapParentDescriptionData();
		this.shadowObject = deviceGet.isShadowObject();
		this.federationUID = deviceGet.getFederationUID();
	}

	/**
	 * @see com.hp.tpd.share.web.wrappers.base.BaseGetWrapper#setApiObject(com.tpd.inform.data.base.TPDBaseObject)
	 */
	@Override
	public void setApiObject(final TPDBaseObject apiObject) {

	}

	/**
	 * @see com.hp.tpd.share.web.wrappers.base.BaseGetWrapper#getApiObject()
	 */
	@Override
	public TPDBaseObject getApiObject() {
		// No API object is held: setApiObject discards its argument, so this always returns null.
		return null;
	}

	/**
	 * @return The uid
	 */
	@Override
	public String getUID() {
		return this.uid;
	}

	/**
	 * @param uid The uid to set
	 */
	@Override
	public void setUID(final String uid) {
		this.uid = uid;
	}

	/**
	 * @return The systemWWN
	 */
	@Override
	public String getSystemWWN() {
		return this.systemWWN;
	}

	/**
	 * @param systemWWN The systemWWN to set
	 */
	@Override
	public void setSystemWWN(final String systemWWN) {
		this.systemWWN = systemWWN;
	}

	/**
	 * @return The systemName
	 */
	@Override
	public String getSystemName() {
		return this.systemName;
	}

	/**
	 * @param systemName The systemName to set
	 */
	@Override
	public void setSystemName(final String systemName) {
		this.systemName = systemName;
	}

	/**
	 * @return The id
	 */
	@Override
	public Long getId() {
		return this.id;
	}

	/**
	 * @param id The id to set
	 */
	@Override
	public void setId(final Long id) {
		this.id = id;
	}

	/**
	 * @return The name
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * @param name The name to set
	 */
	@Override
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @return The mapName
	 */
	@Override
	public String getMapName() {
		return this.mapName;
	}

	/**
	 * @param mapName The mapName to set
	 */
	@Override
	public void setMapName(final String mapName) {
		this.mapName = mapName;
	}

	/**
	 * @return The mapUri
	 */
	@Override
	public String getMapUri() {
		// Returns null whatever mapName holds; no URI is stored.
		return null;
	}

	@Override
	public OverallState getState() {
		return this.state;
	}

	/**
	 * Returns the plain state, not the value stored by setLocalizedState.
	 */
	@Override
	public OverallState getLocalizedState() {
		return getState();
	}

	/**
	 * The stored value affects only equals and hashCode.
	 */
	@Override
	public void setLocalizedState(final OverallState localizedState) {
		this.localizedState = localizedState;
	}

	@Override
	public void setState(final OverallState state) {
		this.state = state;
	}

	/**
	 * @return The domain
	 */
	@Override
	public String getDomain() {
		return this.domain;
	}

	/**
	 * @param domain The domain to set
	 */
	@Override
	public void setDomain(final String domain) {
		this.domain = domain;
	}

	/**
	 * @return The setNames
	 */
	@Override
	public List<String> getSetNames() {
		return this.setNames;
	}

	/**
	 * @param setNames The setNames to set
	 */
	@Override
	public void setSetNames(final List<String> setNames) {
		this.setNames = setNames;
	}

	/**
	 * @return The setUIDs
	 */
	@Override
	public List<String> getSetUIDs() {
		return this.setUIDs;
	}

	/**
	 * @param setUIDs The setUIDs to set
	 */
	@Override
	public void setSetUIDs(final List<String> setUIDs) {
		this.setUIDs = setUIDs;
	}

	/**
	 * @return The arrayTimeZone
	 */
	@Override
	public String getArrayTimeZone() {
		return this.arrayTimeZone;
	}

	/**
	 * @param arrayTimeZone The arrayTimeZone to set
	 */
	@Override
	public void setArrayTimeZone(final String arrayTimeZone) {
		this.arrayTimeZone = arrayTimeZone;
	}

	/**
	 * @return The capacityUnit
	 */
	@Override
	public CapacityUnit getCapacityUnit() {
		return this.capacityUnit;
	}

	/**
	 * @param capacityUnit The capacityUnit to set
	 */
	@Override
	public void setCapacityUnit(final CapacityUnit capacityUnit) {
		this.capacityUnit = capacityUnit;
	}

	/**
	 * Returns null, and the setter below discards its argument, so alert UIDs are never kept.
	 */
	@Override
	public List<String> getAlertsUIDs() {
		return null;
	}

	@Override
	public void setAlertsUIDs(final List<String> alertsUIDs) {

	}

	/**
	 * Fixed reason string; setStateReason ignores its argument.
	 */
	@Override
	public String getStateReason() {
		return "none";
	}

	@Override
	public void setStateReason(final String stateReason) {

	}

	/**
	 * Orders by uid alone in String natural order, e.g. "A1" before "B0"; both uids must be
	 * non-null, and two devices with the same uid compare as 0 even when equals finds other fields
	 * different.
	 */
	@Override
	public int compareTo(final DeviceGetClient o) {
		return this.uid.compareTo(o.uid);
	}

	@Override
	public int hashCode() {
		// Hashes exactly the thirteen fields equals compares; mapName, created, modified, the map
		// descriptions, shadowObject and federationUID are left out of both, so devices differing
		// only there are equal. A field added to one method must be added to the other.
		return Objects.hash(domain, id, name, setNames, setUIDs, state, localizedState, systemName, systemWWN, uid,
				arrayTimeZone, capacityUnit, atlasState);
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		// Requires the exact same runtime class, so instances of two different subclasses are
		// never equal, even with identical field values.
		if (obj.getClass() != getClass()) {
			return false;
		}

		final DeviceGetClient rhs = (DeviceGetClient) obj;
		return new EqualsBuilder().append(this.domain, rhs.domain).append(this.id, rhs.id).append(this.name, rhs.name)
				.append(this.setNames, rhs.setNames).append(this.setUIDs, rhs.setUIDs).append(this.state, rhs.state)
				.append(this.localizedState, rhs.localizedState).append(this.systemName, rhs.systemName)
				.append(this.systemWWN, rhs.systemWWN).append(this.uid, rhs.uid)
				.append(this.arrayTimeZone, rhs.arrayTimeZone).append(this.capacityUnit, rhs.capacityUnit)
				.append(this.atlasState, rhs.atlasState).isEquals();
	}

	@Override
	public AtlasState getAtlasStatus() {
		return this.atlasState;
	}

	@Override
	public void setAtlasStatus(final AtlasState s) {
		this.atlasState = s;
	}

	/**
	 * created takes part in neither equals nor hashCode.
	 */
	@Override
	public void setCreated(final LocalizedCalendar c) {
		this.created = c;
	}

	@Override
	public LocalizedCalendar getCreated() {
		return this.created;
	}

	/**
	 * Only this setter fills modified; the copy constructor leaves it null.
	 */
	@Override
	public void setModified(final Calendar c) {
		this.modified = c;
	}

	@Override
	public Calendar getModified() {
		return this.modified;
	}

	/**
	 * @return the mapNodeDescription
	 */
	@Override
	public String getMapNodeDescription() {
		return this.mapNodeDescription;
	}

	/**
	 * @param nodeDescription the mapNodeDescription to set
	 */
	@Override
	public void setMapNodeDescription(final String nodeDescription) {
		this.mapNodeDescription = nodeDescription;
	}

	/**
	 * @return the mapParentDescriptionData
	 */
	@Override
	public String getMapParentDescriptionData() {
		return this.mapParentDescriptionData;
	}

	/**
	 * @param json the mapParentDescriptionData to set
	 */
	@Override
	public void setMapParentDescriptionData(final String json) {
		this.mapParentDescriptionData = json;
	}

	/**
	 * Defaults to false and is excluded from equality.
	 */
	@Override
	public boolean isShadowObject() {
		return this.shadowObject;
	}

	@Override
	public void setShadowObject(final boolean shadowObject) {
		this.shadowObject = shadowObject;
	}

	@Override
	public String getFederationUID() {
		return this.federationUID;
	}

	/**
	 * Copied by the copy constructor but ignored by equals and hashCode.
	 */
	@Override
	public void setFederationUID(final String federationUID) {
		this.federationUID = federationUID;
	}
}
