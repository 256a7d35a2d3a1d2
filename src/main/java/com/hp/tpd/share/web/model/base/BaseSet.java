package com.hp.tpd.share.web.model.base;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This interface describes methods to interact with v1 Tribbles document objects in the type 'BaseSet'
 *
 */
public interface BaseSet {
	/**
	 * Getter and setter share the "name" key, so the value round-trips through JSON.
	 */
	@JsonProperty("name")
	void setName(String name);
	
	@JsonProperty("name")
	String getName();
}
