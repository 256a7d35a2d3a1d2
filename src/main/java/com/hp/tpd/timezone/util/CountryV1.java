/*
 * Jackson-mapped country record: an id, a name and a set of timezone entries, with each getter and
 * setter pair bound to the same JSON key.
 */
package com.hp.tpd.timezone.util;

import java.util.HashSet;

import org.codehaus.jackson.annotate.JsonProperty;

public interface CountryV1 {

	@JsonProperty("countryId")
	public String getCountryId();

	@JsonProperty("countryId")
	public void setCountryId(String countryId);

	@JsonProperty("countryName")
	public String getCountryName();

	@JsonProperty("countryName")
	public void setCountryName(String countryName);

	/**
	 * Entries that share a display name are kept once, because TimezoneWrapperV1 equality compares
	 * only that field.
	 */
	@JsonProperty("timezoneList")
	public HashSet<TimezoneWrapperV1> getTimezoneList();

	@JsonProperty("timezoneList")
	public void setTimezoneList(HashSet<TimezoneWrapperV1> timezoneList);

}
