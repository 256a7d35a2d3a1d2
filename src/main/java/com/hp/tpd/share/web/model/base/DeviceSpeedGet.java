/*
 * Pairs a read-only integer value with a text string in JSON.
 */
package com.hp.tpd.share.web.model.base;

import org.codehaus.jackson.annotate.JsonProperty;

public interface DeviceSpeedGet {

	@JsonProperty("value")
	public int getValue();

	@JsonProperty("text")
	public String getText();
}
