/*
 * Extends the device contract with read-only host path details: host, path, HBA, zone, connection
 * and start-time fields, which Jackson writes under the listed JSON keys. Only getters are
 * declared here, so the values come from the implementing class, while the inherited DeviceGet
 * setters still apply.
 */
package com.hp.tpd.share.web.model.base;

import com.hp.tpd.share.dates.LocalizedCalendar;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This interface describes methods to interact with v1 Tribbles of the type 'HostPathGet'
 * 
 * @see DeviceGet
 */
public interface HostPathGet extends DeviceGet {

	@JsonProperty("hostName")
	public String getHostName();

	@JsonProperty("hostDomain")
	public String getHostDomain();

	@JsonProperty("pathName")
	public String getPathName();

	@JsonProperty("pathType")
	public String getPathType();

	@JsonProperty("hostWWN")
	public String getHostWWN();

	@JsonProperty("ipAddress")
	public String getIpAddress();

	/**
	 * Integer rather than int, so an implementation can return null when no number is known.
	 */
	@JsonProperty("tsih")
	public Integer getTsih();
	
	@JsonProperty("connections")
	public Integer getConnections();
	
	@JsonProperty("hbaManufacturer")
	public String getHbaManufacturer();
	
	@JsonProperty("hbaModel")
	public String getHbaModel();

	@JsonProperty("hostOS")
	public String getHostOS();

	@JsonProperty("zoneName")
	public String getZoneName();

	@JsonProperty("zoneState")
	public String getZoneState();

	@JsonProperty("startTime")
	public LocalizedCalendar getStartTime();

}
