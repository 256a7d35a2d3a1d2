package com.hp.tpd.share.web.model.base;

import com.hp.tpd.share.json.util.AlwaysSerialize;
import com.hp.tpd.share.json.util.CustomSerializer;

import java.util.Set;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Base for all "GET" calls supporting hypermedia, field selection and filtering
 */
@JsonSerialize(using = CustomSerializer.class)
public interface BaseGet extends BaseHypermedia {

	/**
	 * The setter for the set fieldsToInclude
	 * @param fieldsIn set fieldsToInclude
	 */
	@JsonIgnore
	void setFieldsToInclude(Set<String> fieldsIn);

	/**
	 * The getter for the set fieldsToInclude
	 * @return set fieldsToInclude
	 */
	@JsonIgnore
	Set<String> getFieldsToInclude();

	/**
	 * The setter for the string category
	 * @param category
	 */
	
	@JsonIgnore
	void setCategory(String category);

	/**
	 * The getter for the string category
	 * @return String category
	 */
	@JsonProperty("category")
	@AlwaysSerialize
	String getCategory();
}
