/*
 * Exposes read-only name, URI, view and category strings for an action as JSON.
 */
package com.hp.tpd.share.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

public interface ActionV1 {
	
	@JsonProperty("name")
	String getName();

	@JsonProperty("uri")
	String getUri();

	@JsonProperty("view")
	String getView();
	
	@JsonProperty("category")
	String getCategory();
}
