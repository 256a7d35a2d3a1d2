/*
 * Exposes read-only location, contact and comment text under JSON keys of the same names.
 */
package com.hp.tpd.share.web.model.base;

import org.codehaus.jackson.annotate.JsonProperty;

public interface DescriptorsGet {
	@JsonProperty("location")
	public String getLocation();

	@JsonProperty("contact")
	public String getContact();

	@JsonProperty("comment")
	public String getComment();
}
