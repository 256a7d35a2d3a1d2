package com.hp.tpd.share.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This interface describes common elements between all parameter definition classes.
 */
public interface BaseParamDefinition {

	/**
	 * A primitive boolean, so "optional" is never null.
	 */
	@JsonProperty("optional")
	boolean isOptional();
}
