/*
 * Base for GET-result wrappers. It adds an optional set of field names to include and a category
 * on top of the hypermedia links, and forces subclasses to define equals and hashCode for their
 * comparisons.
 */
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.model.hypermedia.HypermediaLink;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonIgnore;

public abstract class BaseGetWrapper<T> extends BaseHypermediaWrapper implements BaseGet, Comparable<T> {

	private Set<String> fieldsToInclude = null;

	private String category = null;

	/**
	 * Splits on commas and trims each name; for example, "name, id ,name" gives {name, id}. Null
	 * or empty input gives null, not an empty set.
	 */
	public static Set<String> parseFieldsToInclude(String fields) {
		Set<String> includedFields = null;
		if (fields != null && !fields.isEmpty()) {
			includedFields = new HashSet<String>();
			String[] fieldNames = fields.split(",");
			for (String fieldName : fieldNames) {
				includedFields.add(fieldName.trim());
			}
		}
		return includedFields;
	}

	/**
	 * Returns the raw links, bypassing the no-extra-fields session check made by the parent
	 * getter.
	 */
	@Override
	public Collection<HypermediaLink> getLinks() {
		return links;
	}

	@Override
	@JsonIgnore
	public void setFieldsToInclude(Set<String> fieldsToInclude) {
		this.fieldsToInclude = fieldsToInclude;
	}

	@Override
	@JsonIgnore
	public Set<String> getFieldsToInclude() {
		return this.fieldsToInclude;
	}

	@Override
	public abstract int hashCode();

	@Override
	public abstract boolean equals(Object obj);

	@Override
	public String getCategory() {
		return category;
	}

	@Override
	public void setCategory(String category) {
		this.category = category;
	}

}
