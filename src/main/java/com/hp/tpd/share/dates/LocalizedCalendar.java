/*
 * Wraps a Calendar for JSON as two strings. One is an ISO 8601 form that can be both read and
 * written. The other is a display form built from the user's datetime preference and the session's
 * formatLocale header; it is output only. Both forms are rendered through setTimeZone in
 * arrayTimeZone when one is set, otherwise in the server's default zone. A null calendar gives
 * null in ISO form and an em dash in display form. Equality, hashing and ordering use the calendar
 * and arrayTimeZone together.
 */
package com.hp.tpd.share.dates;

import com.hp.tpd.share.json.util.SerializeAllFields;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

@SerializeAllFields
public class LocalizedCalendar extends BaseGetWrapper<LocalizedCalendar>
{
    private Calendar calendar;

    /**
     * Time zone ID applied only when formatting; it is kept out of JSON and does not change the
     * stored instant.
     */
    private String arrayTimeZone;

    public LocalizedCalendar()
    {

    }

    public LocalizedCalendar(final Calendar calendar)
    {
        this.calendar = calendar;

    }

    public LocalizedCalendar(final Date date)
    {
        calendar = Calendar.getInstance();
        calendar.setTime(date);
    }

    public Calendar getCalendar()
    {
        return calendar;
    }

    @JsonProperty("iso8601DateTime")
    public String getIsoDatetime()
    {
        if (calendar != null)
        {
            // The Z letters emit an RFC 822 offset such as -0700, so the text fixes one instant
            // whichever zone is applied.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ");
            setTimeZone(sdf);
            return sdf.format(calendar.getTime());
        }
        return null;
    }

    @JsonProperty("iso8601DateTime")
    public void setIsoDatetime(final String dateTime)
    {
        // "--" is handled like an empty value, so a placeholder dash clears the date instead of
        // failing to parse.
        if (dateTime == null || dateTime.isEmpty() || dateTime.equals("--"))
        {
            calendar = null;
        }
        else
        {
            try
            {
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ");
                // The parser keeps the JVM default zone, but the offset in the text decides the
                // instant, and the new calendar is in the default zone.
                calendar = Calendar.getInstance();
                calendar.setTime(sdf.parse(dateTime));
            }
            catch (final ParseException ex)
            {
                // Wrapped as unchecked so a malformed string can leave this setter, which declares
                // no checked exceptions.
                throw new RuntimeException(ex);
            }
        }
    }

    @JsonProperty("localizedDateTime")
    public String getLocalizedDatetime()
    {
        if (calendar != null)
        {
            final String userDateFormatPreference = UserPreferences.getPreferenceValue(
                    "dataformat-datetimeDisplay", "Long");
            final DateFormat formatter = getPreferredDateFormat(userDateFormatPreference);
            setTimeZone(formatter);
            return formatter.format(calendar.getTime());
        }
        else
        {
            return "\u2014";
        }
    }

    @JsonIgnore
    public String getLocalizedDatetime(final String preferenceValue)
    {
        if (calendar != null)
        {
            final DateFormat formatter = getPreferredDateFormat(preferenceValue);
            setTimeZone(formatter);
            return formatter.format(calendar.getTime());
        }
        else
        {
            return "\u2014";
        }
    }

    /**
     * Input is discarded: the display form is always derived from the calendar, so only
     * iso8601DateTime sets the value.
     */
    @JsonProperty("localizedDateTime")
    public void setLocalizedDatetime(final String dateTime)
    {

    }

    @JsonIgnore
    public String getArrayTimeZone()
    {
        return arrayTimeZone;
    }

    @JsonIgnore
    public void setArrayTimeZone(final String arrayTimeZone)
    {
        this.arrayTimeZone = arrayTimeZone;
    }

    public DateFormat getPreferredDateFormat(final String userDateFormatPreference)
    {
        final String locale = ClientSessionDataStore.INSTANCE.getSessionData().getHeader(
                "formatLocale");

        // "Long", which is also the default preference, selects a medium date with a full time;
        // any other value selects a short date with a medium time.
        if (userDateFormatPreference.equals("Long"))
        {
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.FULL,
                    Locale.forLanguageTag(locale));
        }
        else
        {
            return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM,
                    Locale.forLanguageTag(locale));
        }
    }

    /**
     * Sets the time zone of the given format to the time zone of the array, or the server default
     * if the array has no time zone set
     * 
     * @param sdf
     *            the format to adjust
     */

    private void setTimeZone(final DateFormat sdf)
    {
        // An unrecognised ID does not fail, because TimeZone.getTimeZone falls back to GMT for it.
        if (arrayTimeZone != null)
            sdf.setTimeZone(TimeZone.getTimeZone(arrayTimeZone));
        else
            sdf.setTimeZone(TimeZone.getDefault());
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(calendar, arrayTimeZone);
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        // Requires an exact class match, so a subclass instance never equals a LocalizedCalendar.
        if (obj.getClass() != getClass())
            return false;

        final LocalizedCalendar rhs = (LocalizedCalendar) obj;
        return new EqualsBuilder().append(calendar, rhs.calendar)
                .append(arrayTimeZone, rhs.arrayTimeZone).build();
    }

    @Override
    public int compareTo(final LocalizedCalendar o)
    {
        // Orders by the calendars first, which Calendar compares by instant, and by arrayTimeZone
        // only when those tie.
        return new CompareToBuilder().append(calendar, o.calendar)
                .append(arrayTimeZone, o.arrayTimeZone).toComparison();
    }
}
