/*
 * Declares the JSON shape of a single overall state plus a per-state count map, under the names
 * overallState and stateCount.
 */
package com.hp.tpd.share.web.v1.model.overview;

import com.hp.tpd.share.web.wrappers.base.OverallState;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public interface OverallStateCountsV1 {

	@JsonProperty("overallState")
    OverallState getOverallState();

	@JsonProperty("stateCount")
	Map<OverallState,Integer> getStateCount();

}
