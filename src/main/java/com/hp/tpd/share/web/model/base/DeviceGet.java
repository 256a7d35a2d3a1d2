package com.hp.tpd.share.web.model.base;

import com.hp.tpd.share.chrp.collections.SortOrder;
import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.json.util.AlwaysSerialize;
import com.hp.tpd.share.view.menu.LocalizeEnum;
import com.hp.tpd.share.view.metadata.SelectableTableColumn;
import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.data.base.TPDBaseObject;

import java.util.Calendar;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This interface describes the fields and methods required for an Array Information and Health Panel
 *
 */
public interface DeviceGet extends BaseGet {

	/**
	 * Sets the Api Object for this Device. This interface will need to be extended by
	 * the underlying object (testing, legacy, etc) for this call.
	 * This call will call setXXX for all the relevant fields specified by <code>setFieldsToInclude</code>
	 * @param obj
	 */
	void setApiObject(TPDBaseObject obj);

	/**
	 * Gets the latest Api Object for this Device. This interface will need to be extended by
	 * the underlying object (testing, legacy, etc) for this call
	 * @return
	 */
	TPDBaseObject getApiObject();

	/**
	 * The uid is always serialized, and getter and setter share its key so it round-trips.
	 */
	@JsonProperty("uid")
	@AlwaysSerialize
	String getUID();

	@JsonProperty("uid")
	void setUID(String uid);

	/**
	 * Get the systemWWN for this element
	 * @return systemWWN the system WWN
	 */
	@JsonProperty("systemWWN")
	@AlwaysSerialize
	String getSystemWWN();

	/**
	 * Set the systemWWN for this element
	 * @param systemWWN the system WWN to set
	 */
	@JsonProperty("systemWWN")
	void setSystemWWN(String systemWWN);

	/**
	 * The system name is also marked as a column that can be selected in tables.
	 */
	@JsonProperty("systemName")
	@AlwaysSerialize
	@SelectableTableColumn
	String getSystemName();

	@JsonProperty("systemName")
	void setSystemName(String systemName);

	/**
	 * The getter for the long id
	 * @return Long id
	 */
	@JsonProperty("id")
	public Long getId();

	/**
	 * Set the id
	 * @param id to set
	 */
	@JsonProperty("id")
	public void setId(Long id);

	/**
	 * The getter for the String name
	 * @return name
	 */
	@JsonProperty("name")
	@AlwaysSerialize
	public String getName();

	/**
	 * The setter for the String name
	 * @param name the name of this device
	 */
	@JsonProperty("name")
	public void setName(String name);

	/**
	 * The JSON key is all lowercase "mapname", unlike the Java name mapName, and clients must use
	 * that spelling.
	 */
	@JsonProperty("mapname")
	public String getMapName();

	@JsonProperty("mapname")
	public void setMapName(String mapName);	

	/**
	 * Getter only, so mapUri is written to JSON but cannot be read back through this interface.
	 */
	@JsonProperty("mapUri")
	public String getMapUri();

	/**
	 * The getter for the OverallState state
	 * @return OverallState state
	 */
	@JsonProperty("state")
	public OverallState getState();

	/**
	 * Set the state of this device
	 * @param state to set
	 */
	@JsonProperty("state")
	public void setState(OverallState state);

	/**
	 * The getter for the localized OverallState state
	 * @return OverallState state
	 */
	@JsonProperty("localizedState")
	@LocalizeEnum
	public OverallState getLocalizedState();

	@JsonProperty("localizedState")
	public void setLocalizedState(OverallState state);

	/**
	 * The getter for the String domain
	 * @return String domain
	 */
	@JsonProperty("domain")
	@AlwaysSerialize
	public String getDomain();

	/**
	 * Sets the domain of this device
	 * @param domain to set
	 */
	@JsonProperty("domain")
	public void setDomain(String domain);

	/**
	 * Get the set names associated with this device
	 * @return the list of set names
	 */
	@JsonProperty("setNames")
	List<String> getSetNames();

	@JsonProperty("setNames")
	void setSetNames(List<String> setNames);
	
	/**
	 * Get the set UIDs associated with this device
	 * @return the list of set UIDs
	 */
	@JsonProperty("setUIDs")
	List<String> getSetUIDs();

	@JsonProperty("setUIDs")
	void setSetUIDs(List<String> setUIDs);
	
	/**
	 * Get the arrayTimeZone for this device
	 * @return the array time zone
	 */
	@JsonProperty("arrayTimeZone")
	public String getArrayTimeZone();

	/**
	 * Sets the array time zone
	 * @param timeZone the array time zone
	 */
	@JsonProperty("arrayTimeZone")
	public void setArrayTimeZone(String timeZone);

	/**
	 * Gets the selected capacity unit for this device
	 * @return
	 */
	@JsonProperty("capacityUnit")
	public CapacityUnit getCapacityUnit();
	
	/**
	 * Sets the selected capacity unit for this device
	 * @param unit
	 */
	@JsonProperty("capacityUnit")
	public void setCapacityUnit(CapacityUnit unit);

	@JsonProperty("alertsUIDs")
	public List<String> getAlertsUIDs();

	@JsonProperty("alertsUIDs")
	public void setAlertsUIDs(List<String> alerts);
	
	/**
	 * The "status" key carries the AtlasState, which is separate from the "state" key, and it
	 * sorts in reverse order.
	 */
	@JsonProperty("status")
	@AlwaysSerialize
	@SortOrder(SortOrder.SortOrderValue.REVERSE)
	public AtlasState getAtlasStatus();

	@JsonProperty("status")
	@AlwaysSerialize
	public void setAtlasStatus(AtlasState status);

	/**
	 * created is a LocalizedCalendar while modified is a plain Calendar, so the two values are not
	 * interchangeable.
	 */
	@JsonProperty("created")
	@AlwaysSerialize
	public void setCreated(LocalizedCalendar created);

	@JsonProperty("created")
	@AlwaysSerialize
	public LocalizedCalendar getCreated();

	@JsonProperty("modified")
	@AlwaysSerialize
	public void setModified(Calendar modified);

	@JsonProperty("modified")
	@AlwaysSerialize
	Calendar getModified();
	
	@JsonProperty("mapNodeDescription")
	public String getMapNodeDescription();

	@JsonProperty("mapNodeDescription")
	public void setMapNodeDescription(String mapNodeDescription);
	
	@JsonProperty("mapParentDescriptionData")
	public String getMapParentDescriptionData();

	@JsonProperty("mapParentDescriptionData")
	public void setMapParentDescriptionData(String mapParentDescriptionData);
	
	@JsonProperty("stateReason")
	public String getStateReason();

	@JsonProperty("stateReason")
	public void setStateReason(String stateReason);

	/**
	 * The JSON key "changing" maps to the shadowObject property, and as a primitive boolean it is
	 * never null.
	 */
	@JsonProperty("changing")
	@AlwaysSerialize
	public boolean isShadowObject();

	@JsonProperty("changing")
	@AlwaysSerialize
	public void setShadowObject(boolean shadowObject);	
	
	@JsonProperty("federationUID")
	public String getFederationUID();	

	@JsonProperty("federationUID")
	public void setFederationUID(String federationUID);	
}
