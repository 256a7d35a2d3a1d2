/*
 * Holds one description string, read and written through the JSON key description.
 */
package com.hp.tpd.share.web.model.base;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * @see DeviceGet
 * 
 */
public interface StateDescription  {

	@JsonProperty("description")
	public String getDescription();

	@JsonProperty("description")
	public void setDescription(String description);

}
