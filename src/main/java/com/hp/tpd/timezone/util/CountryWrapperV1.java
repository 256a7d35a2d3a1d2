/*
 * Mutable holder of a country's id, its name and its set of timezones behind CountryV1. The set
 * starts empty and is handed out and taken in by reference, so callers add zones to it directly.
 */
package com.hp.tpd.timezone.util;

import java.util.HashSet;

public class CountryWrapperV1 implements CountryV1 {

	private String countryId;
	private String countryName;
	/**
	 * Because this is a HashSet, whether two zones count as duplicates depends on
	 * TimezoneWrapperV1's equals and hashCode.
	 */
	private HashSet<TimezoneWrapperV1> timezoneList = new HashSet<TimezoneWrapperV1>();

	public CountryWrapperV1(String countryId, String countryName) {
		this.countryId = countryId;
		this.countryName = countryName;
	}

	@Override
	public String getCountryId() {
		return countryId;
	}

	@Override
	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	@Override
	public String getCountryName() {
		return countryName;
	}

	@Override
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	/**
	 * The live set: zones added to it belong to this country.
	 */
	@Override
	public HashSet<TimezoneWrapperV1> getTimezoneList() {
		return timezoneList;
	}

	@Override
	public void setTimezoneList(HashSet<TimezoneWrapperV1> timezoneList) {
		// Stores the given set itself, not a copy; null makes getTimezoneList return null.
		this.timezoneList = timezoneList;
	}
}
