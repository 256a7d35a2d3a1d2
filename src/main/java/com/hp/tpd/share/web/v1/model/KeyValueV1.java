package com.hp.tpd.share.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This interface describes generic getters for a "key-value"
 */
public interface KeyValueV1 {

	/**
	 * The getter for the attribute key
	 */
	@JsonProperty("key")
	String getKey();

	/**
	 * The getter for the attribute localizedDisplayName
	 */
	@JsonProperty("localizedDisplayName")
	String getLocalizedDisplayName();

}
