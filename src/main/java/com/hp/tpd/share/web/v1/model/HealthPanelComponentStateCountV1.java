/*
 * Reports total, failed and degraded counts for a category and its relationship, as nullable
 * Integers in JSON.
 */
package com.hp.tpd.share.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

public interface HealthPanelComponentStateCountV1 {

	@JsonProperty("total")
	Integer getTotal();

	@JsonProperty("category")
	String getCategory();

	@JsonProperty("relationship")
	String getRelationship();

	@JsonProperty("failed")
	Integer getFailed();

	@JsonProperty("degraded")
	Integer getDegraded();
}
