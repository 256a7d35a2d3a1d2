/*
 * Checks the time zone list and the per-country map that TimeZoneUtils builds. The second test
 * puts a session with a locale header into ClientSessionDataStore, and tearDown clears it
 * afterwards.
 */
package com.hp.tpd.timezone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class TimeZoneUtilsTest {

    @After
    public void tearDown() {
        ClientSessionDataStore.INSTANCE.clearSessionData();
    }

    @Test
    public void allTimezonesAreListedWestToEastInGroupsOfAtMostTenCities() {
        List<String> zones = TimeZoneUtils.getAllTimezones();
        // The list is expected to run from the most negative offset to the most positive, and each
        // entry is "(UTC±hh:mm) " followed by comma-separated names.
        assertTrue(zones.get(0).startsWith("(UTC-1"));
        assertTrue(zones.get(zones.size() - 1).startsWith("(UTC+1"));
        boolean berlin = false;
        for (String zone : zones) {
            assertTrue(zone, zone.substring(zone.indexOf(") ") + 2).split(",").length <= 10);
            berlin |= zone.startsWith("(UTC+01:00) ") && zone.contains("Berlin");
        }
        assertTrue(berlin);
        assertEquals("IN", TimeZoneUtils.getCurrentCountryCode("Asia/Kolkata"));
    }

    @Test
    public void countriesCarryTheirZonesInTheSessionLanguage() {
        ClientSessionData session = new ClientSessionData();
        session.addHeader("locale", "en");
        ClientSessionDataStore.INSTANCE.setSessionData(session);
        Map<String, CountryWrapperV1> countries = TimeZoneUtils.populateCountryMap();
        CountryWrapperV1 india = countries.get("IN");
        assertEquals("India", india.getCountryName());
        assertEquals("(UTC+05:30) India ", india.getTimezoneList().iterator().next().getTimezoneDisplayName());

        // The header is changed on the session that is already stored, so the next
        // populateCountryMap call is expected to follow the new language without the session being
        // set again.
        session.addHeader("locale", "de-DE");
        assertEquals("Deutschland", TimeZoneUtils.populateCountryMap().get("DE").getCountryName());
    }
}
