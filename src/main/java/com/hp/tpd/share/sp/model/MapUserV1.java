/*
 * Declares a bean whose name and password properties map to the JSON keys "name" and "password".
 */
package com.hp.tpd.share.sp.model;

import org.codehaus.jackson.annotate.JsonProperty;

public interface MapUserV1
{
	@JsonProperty("name")
	String getName();

	@JsonProperty("name")
	void setName(String name);

	@JsonProperty("password")
	String getPassword();

	@JsonProperty("password")
	void setPassword(String password);
}
