/*
 * Checks that LocalizedCalendar serialises to JSON with both an ISO-8601 and a localized text
 * form. Both are shown in the zone set by setArrayTimeZone and formatted per the formatLocale
 * header held in the session. The JSON reads back to the same instant. tearDown empties the
 * session store so the header does not carry over.
 */
package com.hp.tpd.share.dates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.wrappers.util.WebUtil;

import java.util.Calendar;
import java.util.TimeZone;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.Test;

public class LocalizedCalendarTest {

    @After
    public void tearDown() {
        ClientSessionDataStore.INSTANCE.clearSessionData();
    }

    @Test
    public void writesIsoAndLocalizedTimesInTheArrayZoneAndReadsTheInstantBack() throws Exception {
        ClientSessionData session = new ClientSessionData();
        // The formatLocale header chooses the English month-name pattern that the localized
        // assertion checks.
        session.addHeader("formatLocale", "en-US");
        ClientSessionDataStore.INSTANCE.setSessionData(session);

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(1577934245678L); // 2020-01-02T03:04:05.678Z
        LocalizedCalendar date = new LocalizedCalendar(calendar);
        // The calendar is in UTC but the output is in Asia/Kolkata, +05:30, so 03:04:05.678 is
        // written as 08:34:05.678 with offset +0530.
        date.setArrayTimeZone("Asia/Kolkata");

        ObjectMapper mapper = WebUtil.initResolverObjectMapper();
        String json = mapper.writeValueAsString(date);
        JsonNode node = mapper.readTree(json);
        assertEquals("2020-01-02T08:34:05.678+0530", node.get("iso8601DateTime").getTextValue());
        String localized = node.get("localizedDateTime").getTextValue();
        // The localized text ends with the zone's long display name.
        assertTrue(localized, localized.startsWith("Jan 2, 2020") && localized.contains("India Standard Time"));

        LocalizedCalendar read = mapper.readValue(json, LocalizedCalendar.class);
        // Only the milliseconds are compared, so the instant must survive the round trip whatever
        // zone the read calendar has.
        assertEquals(1577934245678L, read.getCalendar().getTimeInMillis());
    }
}
