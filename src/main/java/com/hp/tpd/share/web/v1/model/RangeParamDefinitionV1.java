package com.hp.tpd.share.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This interface describes the fields and methods required for a v1 and earlier
 * Range Param Definition Vector object.
 */
public interface RangeParamDefinitionV1 extends BaseParamDefinition {

	/**
	 * The method names omit the unit: getMinimum writes "minMiB", and renaming a method leaves its
	 * JSON key unchanged.
	 */
	@JsonProperty("minMiB")
	long getMinimum();

	@JsonProperty("maxMiB")
	long getMaximum();

	@JsonProperty("defaultMiB")
	long getDefault();

	@JsonProperty("disableMiB")
	long getDisable();

	@JsonProperty("minRawValue")
	long getMinimumRawValue();

	@JsonProperty("maxRawValue")
	long getMaximumRawValue();
}
