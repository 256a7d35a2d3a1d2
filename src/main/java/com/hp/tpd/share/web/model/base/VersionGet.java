/*
 * Exposes three read-only version strings as JSON: base, full without patches, and full.
 */
package com.hp.tpd.share.web.model.base;

import org.codehaus.jackson.annotate.JsonProperty;

public interface VersionGet {
	@JsonProperty("base")
	public String getBase();

	@JsonProperty("fullWithoutPatches")
	public String getFullWithoutPatches();
	@JsonProperty("full")
	public String getFull();
}
