package com.hp.tpd.timezone.util;

import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeZoneUtils {


	/**
	 * Filled once by init2Maps. For each country, the first zone id seen per raw offset maps to
	 * the country code.
	 */
	private static HashMap<String,String> timezoneToCountrycodeMap = new HashMap<String, String>();
	/**
	 * Maps another zone id of the same country and offset to the id chosen in the map above.
	 */
	private static HashMap<String,String> duplTimezoneToCountrycodeMap = new HashMap<String, String>();

	private static final String PARA_OPEN = "(";
	private static final String PARA_CLOSE = ")";
	private static final String UTC = "UTC";
	private static final String SLASH = "/";
	private static final String PLUS = "+";
	private static final String UNDERSCORE = "_";
	private static final String SPACE = " ";

	static {
		// Must run before any lookup, since both maps start empty.
		init2Maps();
	}

	public static String getCurrTimezone(){

		Calendar lObjCal = Calendar.getInstance();
		String lCurrTimezone = lObjCal.getTimeZone().getID();

		String currentCountryCode = timezoneToCountrycodeMap.get(lCurrTimezone);

		// Other zone ids resolve to the chosen id of their offset group. The result is null if
		// neither map holds the zone.
		if (currentCountryCode == null || currentCountryCode.length() == 0) {
			lCurrTimezone = duplTimezoneToCountrycodeMap.get(lCurrTimezone);
		}
		

		return lCurrTimezone;
	}

	public static String getCurrentCountryCode(String ...timeZoneArg){

		String lCurrTimezone;

		// With no argument the JVM default zone is used; any arguments after the first are
		// ignored.
		if(timeZoneArg.length == 0){
			Calendar lObjCal = Calendar.getInstance();
			lCurrTimezone = lObjCal.getTimeZone().getID();
		}else{
			lCurrTimezone = timeZoneArg[0];
		}

		String currentCountryCode = timezoneToCountrycodeMap.get(lCurrTimezone);

		// Two-step lookup: other zone id, then chosen id, then country code.
		if (currentCountryCode == null || currentCountryCode.length() == 0) {
			lCurrTimezone = duplTimezoneToCountrycodeMap.get(lCurrTimezone);
			currentCountryCode = timezoneToCountrycodeMap.get(lCurrTimezone);
		}
	
		return currentCountryCode;
	}

	public static List<String> getAllTimezones(){

		Set<String> lZoneIds = DateTimeZone.getAvailableIDs();

		//Map is used to sort in ascending/descending order
		//keys are in the format <offset>_<display name>_, values are the zone ids sharing that key
		TreeMap<String, TreeSet<String>> lTListB = new TreeMap<String, TreeSet<String>>(Collections.reverseOrder());
		TreeMap<String, TreeSet<String>> lTListA = new TreeMap<String, TreeSet<String>>();

		Iterator<String> iterator = lZoneIds.iterator();
		while (iterator.hasNext()){

			String zoneId = iterator.next(); //2. loop thru each city
			if(zoneId.startsWith("Etc") || zoneId.startsWith("GMT") || zoneId.endsWith("T")){
				continue;
			}


			// The raw offset ignores daylight saving. A zero offset prints as "UTC", so it is set
			// to "+00:00" and grouped with the positive offsets.
			String lZoneIdtemp = DateTimeZone.forOffsetMillis(TimeZone.getTimeZone(zoneId).getRawOffset()).toString();//3. get +xx:zz format of current city

			if(lZoneIdtemp.startsWith(UTC)){
				lZoneIdtemp = "+00:00";
			}

			String lDispName = TimeZone.getTimeZone(zoneId).getDisplayName();//4. append the display name of the zone also below

			// Example key: "+05:30_India Standard Time_". The trailing underscore leaves room for
			// the Saskatchewan suffix.
			String key = lZoneIdtemp + UNDERSCORE + lDispName +UNDERSCORE;

			// Gives Saskatchewan a group of its own, apart from zones that share its offset and
			// name.
			if(zoneId.contains("Saskatchewan")){
				key = key + "Saskatchewan";
			}

			//Decision on map for storing -ve or +ve offset timezones
			TreeMap<String, TreeSet<String>> lTListAorB;
			if(lZoneIdtemp.startsWith(PLUS)){
				lTListAorB= lTListA;
			}
			else{
				lTListAorB= lTListB;
			}


			//If no key matches then create the key , if found the a city is found with same offset then add the cities to that key
			TreeSet<String> zoneIdLst =  lTListAorB.get(key);
			if(null == zoneIdLst){
				zoneIdLst = new TreeSet<String>();
				lTListAorB.put(key, zoneIdLst);
			}
			zoneIdLst.add(zoneId);

		}

		List<String> lRetList = new ArrayList<String>();

		populateCityList(lTListB,lRetList);

		populateCityList(lTListA,lRetList);

		return lRetList;

	}

	//This functionality is to create a string to display in the UI like this format
	//(UTC+01:00) Berlin,Rome
	private static void populateCityList(TreeMap<String, TreeSet<String>> pTList, List<String> pRetList) {

		DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("ZZ");

		//The data gets arranged in the order of the map keys
		for (String key : pTList.keySet()) { //5. loop thru each group of zones sharing an offset
			String[] lGmtStr = key.split(UNDERSCORE);

			// The first split part is the offset, e.g. "+05:30", which forID accepts as a
			// fixed-offset zone.
			DateTimeZone lTZone = DateTimeZone.forID(lGmtStr[0]);
			StringBuilder lStrUTC = new StringBuilder();
			lStrUTC.append(PARA_OPEN);
			lStrUTC.append(UTC);
			lStrUTC.append(dateTimeFormatter.withZone(lTZone).print(0));
			lStrUTC.append(PARA_CLOSE).append(SPACE);
			String lTemUTCstr = lStrUTC.toString(); //frame the key part of the return value

			/**
			 * By observation cities are comma separated value. After getting unique cities, separate them
             * by comma. 
			 */
			//Strip the region prefix from each zone id
			Set<String> lCities = new TreeSet<String>();
			Iterator<String> iterator = pTList.get(key).iterator();

			while(iterator.hasNext()){
				String zone = iterator.next(); //2. loop thru each city
				// Only the segment after the first slash is kept. "America/Argentina/Buenos_Aires"
				// yields "Argentina".
				String[] sZone = zone.split(SLASH);
				String city = null;
				if(sZone.length > 1){
				 city= sZone[1];
				}
				else{
					city= sZone[0];
				}
				lCities.add(city);
			}

			StringBuilder sCities = new StringBuilder();
			int nCities = 0;

			Iterator<String> citiesIterator = lCities.iterator();

			while(citiesIterator.hasNext()){
				String city = citiesIterator.next();
				// At most 10 cities per entry. A group of 23 cities gives three entries with the
				// same "(UTC...)" prefix.
				if(nCities % 10 == 0){
					//So it is time to start a different line
					if(nCities > 0){
						pRetList.add(lTemUTCstr + sCities.toString());
						//Reset the StringBuilder
						sCities.setLength(0);
					}

				}
				else{
					sCities.append(",");
				}
				sCities.append(city);					
				nCities++;      
			}

			pRetList.add(lTemUTCstr + sCities.toString());

		}
	}

	public static Map<String,CountryWrapperV1> populateCountryMap() {

		String localCode = null;
		try {
			// the session keeps a language tag (de-DE); country names take its language
			localCode = Locale.forLanguageTag(ClientSessionDataStore.INSTANCE.getSessionData().getHeader("locale")).getLanguage();

		}
		catch (Exception ex) {
			localCode = "en";
		}

		Map<String,CountryWrapperV1> countryMap =  new HashMap<String,CountryWrapperV1>();
		Locale timezoneLocale = null;

		List<String> duplicateTimezones = new ArrayList<String>();

		if (localCode.equalsIgnoreCase("zh"))
			timezoneLocale = Locale.SIMPLIFIED_CHINESE;
		else
			timezoneLocale = new Locale(localCode);

		String[] countryCodes = Locale.getISOCountries();

		for (String countryCode : countryCodes) {
			String[] tzIds = com.ibm.icu.util.TimeZone.getAvailableIDs(countryCode);

			//pass the country code to get its time zone array


			if(tzIds.length == 0){
				continue;
			}
			Locale locale = new Locale(localCode, countryCode);
			// The country name is shown in the requested language.
			String countryName = locale.getDisplayCountry(locale);
			CountryWrapperV1 country = new CountryWrapperV1(countryCode, countryName);
			countryMap.put(countryCode, country);

			HashSet<TimezoneWrapperV1> timeZones =  country.getTimezoneList();

			duplicateTimezones.clear();

			for(String id : tzIds) 
			{

				TimeZone timeZone= TimeZone.getTimeZone(id);
				String zId = timeZone.toZoneId().getId();

				String lZoneIdtemp = DateTimeZone.forOffsetMillis(timeZone.getRawOffset()).toString();//3. get +xx:zz format of current city
				// A zero offset is shown as "+00.00" in these labels.
				lZoneIdtemp = lZoneIdtemp.replaceAll("UTC", "+00.00");

				// Only the first zone for each distinct raw offset is listed per country. The list
				// is cleared for each country.
				if(!duplicateTimezones.contains(lZoneIdtemp)){

					String timeZoneName = TimeZone.getTimeZone(id).getDisplayName(timezoneLocale);

					// Only the English words are matched, and a trailing space is left in the
					// name.
					if(timeZoneName.contains("Standard Time"))
						timeZoneName = timeZoneName.replace("Standard Time", "");
					else if(timeZoneName.contains("Time"))
						timeZoneName = timeZoneName.replace("Time", "");



					TimezoneWrapperV1 timezoneV1=new TimezoneWrapperV1();
					timezoneV1.setTimezoneId(zId);
					timezoneV1.setTimezoneDisplayName("(UTC"+lZoneIdtemp+")"+ " " +timeZoneName);
					timeZones.add(timezoneV1);
					duplicateTimezones.add(lZoneIdtemp);
				}
			}
		}

		return countryMap;
	}
	
	/**
	 * Both maps are built in the same order as populateCountryMap, so the chosen zones match.
	 */
	private static void init2Maps(){
		List<String> duplicateTimezones = new ArrayList<String>();
		HashMap<String, String> mappedTimezoneIdForZone = new HashMap<String, String>();
		String[] countryCodes = Locale.getISOCountries();

		for (String countryCode : countryCodes) {
			duplicateTimezones.clear();

			String[] tzIds = com.ibm.icu.util.TimeZone.getAvailableIDs(countryCode);

			for (String id : tzIds) {

				TimeZone timeZone = TimeZone.getTimeZone(id);
				String zId = timeZone.toZoneId().getId();

				String lZoneIdtemp = DateTimeZone.forOffsetMillis(timeZone.getRawOffset()).toString();//3. get +xx:zz format of current city
				lZoneIdtemp = lZoneIdtemp.replaceAll("UTC", "+00.00");
				if(!duplicateTimezones.contains(lZoneIdtemp)){

					duplicateTimezones.add(lZoneIdtemp);
					timezoneToCountrycodeMap.put(zId, countryCode);
					mappedTimezoneIdForZone.put(lZoneIdtemp, zId);

				}
				else{
					// A zone already chosen for another country keeps that mapping.
					if(timezoneToCountrycodeMap.get(zId) == null){
						duplTimezoneToCountrycodeMap.put(zId, mappedTimezoneIdForZone.get(lZoneIdtemp));
					}
				}


			}
		}
	}
}
