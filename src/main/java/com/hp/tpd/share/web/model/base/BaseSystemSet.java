package com.hp.tpd.share.web.model.base;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This interface describes methods to interact with v1 Tribbles objects in the type 'BaseSystemSet'
 *
 */
public interface BaseSystemSet {
	/**
	 * Same "systemWWN" key and signatures as DeviceGet, so a class implementing both has one
	 * property.
	 */
	@JsonProperty("systemWWN")
	void setSystemWWN(String systemWWN);
	
	@JsonProperty("systemWWN")
	String getSystemWWN();

}
