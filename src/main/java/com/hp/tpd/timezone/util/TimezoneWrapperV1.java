/*
 * Mutable bean behind TimezoneV1 whose hash, equality and text form all come from the display name
 * alone, so a hash set keeps one entry per label.
 */
package com.hp.tpd.timezone.util;

public class TimezoneWrapperV1 implements TimezoneV1 {

	private String timezoneId;
	private String timezoneDisplayName;

	@Override
	public String getTimezoneId() {
		return timezoneId;
	}

	@Override
	public void setTimezoneId(String timezoneId) {
		this.timezoneId = timezoneId;
	}

	@Override
	public String getTimezoneDisplayName() {
		return timezoneDisplayName;
	}

	@Override
	public void setTimezoneDisplayName(String timezoneDisplayName) {
		this.timezoneDisplayName = timezoneDisplayName;
	}
	/**
	 * The display name must be set before the object enters a hash set, or this call throws
	 * NullPointerException.
	 */
	@Override
	public int hashCode(){
		return this.timezoneDisplayName.hashCode();
	}

	@Override
	public boolean equals(Object obj){
		TimezoneWrapperV1 tzObj = (TimezoneWrapperV1)obj;
		return this.timezoneDisplayName.equals(tzObj.timezoneDisplayName);
	}

	@Override
	public String toString(){
		return timezoneDisplayName;
	}

}
