package com.hp.tpd.share.web.model.base;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 
 * Base interface class for hypermedia classes that use a "value" key with no wrapping
 *
 * @param <T>
 *            The type of field that "value" represents
 */
public interface BaseValueGet<T> extends BaseHypermedia {

	/**
	 * Get the value for this json object
	 * @return T the value for this json object
	 */
	@JsonProperty("value")
	public T getValue();
}
