/*
 * Declares the tree properties a result object exposes, each getter and setter mapped by Jackson
 * annotations to the JSON names descendants, numDescendants, matchedFilter and depth.
 * HierarchicalObjectSerializer reads descendants and writes depth while walking the tree.
 */
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 *  Interface for HierarchicalObjectSerializer
 *
 * @param <T> - BaseGet
 */

public interface HierarchicalObject<T> extends BaseGet{

	@JsonProperty("descendants")
	public abstract List<T> getDescendants();

	@JsonProperty("descendants")
	public abstract void setDescendants(List<T> descendants);

	@JsonProperty("numDescendants")
	public abstract Integer getNumDescendants();

	@JsonProperty("numDescendants")
	public abstract void setNumDescendants(Integer numChildren);

	@JsonProperty("matchedFilter")
	public abstract Boolean getMatchedFilter();

	@JsonProperty("matchedFilter")
	public abstract void setMatchedFilter(Boolean matchedFilter);

	/**
	 * The serializer overwrites this on every descendant with its parent's depth plus one, so only
	 * the root keeps the value it was given.
	 */
	@JsonProperty("depth")
	public abstract int getDepth();

	@JsonProperty("depth")
	public abstract void setDepth(int depth);

}
