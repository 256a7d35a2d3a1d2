package com.hp.tpd.share.web.wrappers.base;

import com.ibm.icu.util.Calendar;

import java.util.Date;
import java.util.HashMap;

/**
 * Overall state of product's license.
 */
public enum LicenseState implements EnumInterface
{
    UNKNOWN (0),
    NORMAL (1),
    EXPIRE_WARNING_3MNTH(2),
    EXPIRE_WARNING_1MNTH(3),
    EXPIRE_WARNING_2WEEKS(4),
    EXPIRED(5);

    /**
     * Map for stored string values.
     */
    private static HashMap<Integer, String> ourStringRepresentations;

    /**
     * Initialize static fields.
     */
    static
    {
        // Populate string representation map.
        ourStringRepresentations = new HashMap<Integer, String>();
        // toString reads this map, so getAlert(String) can only match names stored here. A
        // constant added without an entry prints and parses as "UNKNOWN".
        ourStringRepresentations.put(UNKNOWN.value, "UNKNOWN");
        ourStringRepresentations.put(NORMAL.value, "NORMAL");
        ourStringRepresentations.put(EXPIRE_WARNING_3MNTH.value, "EXPIRE_WARNING_3MNTH");
        ourStringRepresentations.put(EXPIRE_WARNING_1MNTH.value, "EXPIRE_WARNING_1MNTH");
        ourStringRepresentations.put(EXPIRE_WARNING_2WEEKS.value, "EXPIRE_WARNING_2WEEKS");
        ourStringRepresentations.put(EXPIRED.value, "EXPIRED");
    }

    /**
     * worseThan compares this number, so the values must keep rising as expiry gets closer, with
     * EXPIRED highest.
     */
    private int value;

    /**
     * Private constructor accepting enumeration value.
     *
     * @param aValue Enum value to be associated with this.
     */
    private LicenseState(int aValue)
    {
        value = aValue;
    }

    /**
     *
     * @return Underlying value which represents the state.
     */
    @Override
    public int getStateValue()
    {
        return value;
    }

   /**
     * @param alertValue
     * @return Alert relating to specified value. Will return {@code UNKNOWN} if value is unknown.
     */
    public static LicenseState getAlert(int alertValue)
    {
        // search through enumeration looking for passed value.
        for (LicenseState a : LicenseState.values())
        {
            // Values outside 0..5 match no constant and fall through to UNKNOWN.
            if (a.value == alertValue)
            {
                return a;
            }
        }
        return UNKNOWN;
    }

    /**
     * This method parses the StringValue to Enum value. If a string value is not parsed successfully, it returns UNKNOWN
     * state. Example NORMAL will return NORMAL
     *
     * @param stringValue Enumeration value expressed as a string.
     * @return Alert relating to specified value.
     */
    public static LicenseState getAlert(String stringValue)
    {
        // if input is empty
        if (stringValue == null || stringValue.isEmpty())
        {
            return LicenseState.UNKNOWN;
        }

        // search through enumeration looking for matching string value.
        for (LicenseState a : LicenseState.values())
        {
            // The match is exact and case-sensitive against toString(), so "expired" gives
            // UNKNOWN.
            if (a.toString().equals(stringValue))
            {
                return a;
            }
        }
        return LicenseState.UNKNOWN;
    }

    /**
     * The method returns the expiration state for a provided license expiry date
     *
     * @param licenseExpiryDate The expiry date of the license
     * @return The LicenseState enumeration value for the license expiry date.
     */
    public static LicenseState getExpiryState(Date licenseExpiryDate)
    {
        // check if expiry date has any valid data
        if (licenseExpiryDate != null)
        {
            // if date is the epoch return NORMAL state
            if(licenseExpiryDate.getTime() == 0)
            {
                // A zero time is read as NORMAL and never as EXPIRED, whatever the current date.
                return NORMAL;
            }

            // convert expiry date to expiry calendar
            Calendar expiryCal = Calendar.getInstance();
            // Both calendars use the ICU default zone and locale, so the comparisons run in one
            // time base.
            expiryCal.setTime(licenseExpiryDate);

            // Create a Calendar object for making comparisons
            Calendar currentCal = Calendar.getInstance();

            // check if the current date is after the expiry date
            if(currentCal.after(expiryCal))
            {
                // Expired
                return EXPIRED;
            }

            // create a calendar for expiry warning date of 2weeks
            currentCal.add(Calendar.JULIAN_DAY, 14);
            // check if current date is after the 2week window
            if(currentCal.after(expiryCal))
            {
                // EXPIRE_WARNING_2WEEKS
                return EXPIRE_WARNING_2WEEKS;
            }

            // create a calendar for the expiry warning date of 1month
            currentCal = Calendar.getInstance();
            // The calendar was recreated just above, so this window starts from now rather than
            // from the 14-day point. The windows are checked narrowest first, so each state covers
            // only its own band. With expiry 10 days away the result is 2 weeks, at 20 days it is
            // 1 month, at 60 days 3 months, and at 100 days NORMAL.
            currentCal.add(Calendar.MONTH, 1);
            // check if current date is after the 1month window
            if(currentCal.after(expiryCal))
            {
                // EXPIRE_WARNING_1MNTH
                return EXPIRE_WARNING_1MNTH;
            }

            // create a calendar for the expiry warning date of 3months
            currentCal.add(Calendar.MONTH, 2);
            // check if current date is after the 3month window
            if(currentCal.after(expiryCal))
            {
                // EXPIRE_WARNING_3MNTH
                return EXPIRE_WARNING_3MNTH;
            }

            // This is reached only when expiry lies beyond now plus three months, which is the
            // one-month calendar with two more months added.
            return NORMAL;
        }

        // A null date gives UNKNOWN, not NORMAL.
        return UNKNOWN;
    }

    /**
     * Compares this Alert to another and indicates whether it is worse than the other. The states are ordered by severity, which is
     * partially represented by the underlying value. As a general rule, the worse the state, the higher the associated numeric value.
     *
     * @param aState An object to compare this object to.
     * @return True if this object has higher numeric value
     */
    public boolean worseThan(LicenseState aState)
    {
        // Equal states are never worse than each other.
        return value > aState.value;
    }

    /**
     * It returns the string value of the enum.
     */
    @Override
    public String toString()
    {
        // if a string representation exists for this enum return that
        if (ourStringRepresentations.containsKey(value))
        {
            // A value missing from the map prints as "UNKNOWN".
            return ourStringRepresentations.get(value);
        }

        // if string representation was not found return the string representation of UNKNOWN
        return ourStringRepresentations.get(UNKNOWN.value);
    }
}
