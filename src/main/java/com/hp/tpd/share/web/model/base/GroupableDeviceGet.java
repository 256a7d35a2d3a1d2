package com.hp.tpd.share.web.model.base;

import com.hp.tpd.share.json.util.AlwaysSerialize;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This interface describes the fields and methods required for an aggregated Array Information and Health Panel
 * These aggregated / hierarchical representations contain Children as well as Parents.
 */
public interface GroupableDeviceGet extends DeviceGet {

	/**
	 * Children are themselves groupable, so the hierarchy can nest to any depth, and the list is
	 * always serialized.
	 */
	@JsonProperty("children")
	@AlwaysSerialize
	List<GroupableDeviceGet> getChildren();

	/**
	 * Ignored by JSON; since children have no JSON setter, they are only added through this
	 * method.
	 */
	@JsonIgnore
	void addChild(GroupableDeviceGet child);
}
