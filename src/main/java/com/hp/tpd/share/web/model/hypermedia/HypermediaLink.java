package com.hp.tpd.share.web.model.hypermedia;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This interface describes the fields and methods to describe a hypermedia link
 */
public interface HypermediaLink {
	/**
	 * Gets the rel for the hypermedia call
	 * @return rel based on http hypermedia documentation
	 */
	@JsonProperty("rel")
	String getRel();

	/**
	 * Gets the method for the hypermedia call
	 * @return method based on http hypermedia documentation
	 */
	@JsonProperty("method")
	String getMethod();

	/**
	 * Gets the href for the hypermedia call
	 * @return href based on http hypermedia documentation
	 */
	@JsonProperty("href")
	String getHref();

	/**
	 * Sets the rel for the hypermedia call
	 * @param rel based on http hypermedia documentation
	 */
	@JsonProperty("rel")
	void setRel(String rel);

	/**
	 * Sets the method for the hypermedia call
	 * @param method based on http hypermedia documentation
	 */
	@JsonProperty("method")
	void setMethod(String method);

	/**
	 * Sets the href for the hypermedia call
	 * @param href based on http hypermedia documentation
	 */
	@JsonProperty("href")
	void setHref(String href);

}
