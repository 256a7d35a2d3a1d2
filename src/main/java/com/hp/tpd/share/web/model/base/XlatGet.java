package com.hp.tpd.share.web.model.base;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This interface describes the fields and methods required for
 * an Xlat id/text table element
 */
public interface XlatGet {

	/**
	 * The getter for the attribute id
	 */
	@JsonProperty("id")
	long getId();
	
	/**
	 * The getter for the attribute text
	 */
	@JsonProperty("text")
	String getText();
	
}
