/*
 * Jackson-mapped timezone entry: a zone id plus a display label, with each accessor pair tied to
 * one JSON key.
 */
package com.hp.tpd.timezone.util;

import org.codehaus.jackson.annotate.JsonProperty;

public interface TimezoneV1 {

	@JsonProperty("timezoneId")
	public String getTimezoneId();

	@JsonProperty("timezoneId")
	public void setTimezoneId(String timezoneId);

	@JsonProperty("timezoneDisplayName")
	public String getTimezoneDisplayName();

	@JsonProperty("timezoneDisplayName")
	public void setTimezoneDisplayName(String timezoneDisplay);

}
