package com.hp.tpd.share.preferences;

import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.UriInfo;

/**
 * User preference utility methods.
 */
public class UserPreferences {

    /**
     * Read-only view of the current request's preferences. Throws UnsupportedOperationException
     * outside a request.
     */
    public static Map<String, String> getPreferences() {
        return Collections.unmodifiableMap(getSessionData().getUserPreferences());
    }

    /**
     * Returns null when the preference is unset.
     */
    public static String getPreferenceValue(final String preferenceName) {
        return getSessionData().getUserPreferences().get(preferenceName);
    }

    public static String getPreferenceValue(final String preferenceName, final String defaultValue) {
        String value = getSessionData().getUserPreferences().get(preferenceName);
        return (value != null) ? value : defaultValue;
    }

    /**
     * Get user's unit of measure.
     * If the user requested us in the request params, use that,
     * otherwise use the preference from CHRP
     *
     * @param uriInfo
     * @param preferenceName
     * @param defaultCapacityUnit
     * @return CapacityUnit
     */
    public static CapacityUnit getUserCapacityUnit(final UriInfo uriInfo,
            final String preferenceName, final CapacityUnit defaultCapacityUnit) {

        // A "capacityUnit" query parameter overrides the stored preference. Only its first value
        // is used, and an empty value list falls back to the preference.
        final List<String> capacityUnitParam = uriInfo.getQueryParameters().get(
                "capacityUnit");

        final String capacityUnitStr;
        if (capacityUnitParam != null && !capacityUnitParam.isEmpty()) {
            capacityUnitStr = capacityUnitParam.get(0);
        } else {
            final Map<String, String> preferencesMap = getSessionData().getUserPreferences();
            capacityUnitStr = preferencesMap.get(preferenceName);
        }

        return CapacityUnit.valueOf(capacityUnitStr, defaultCapacityUnit);
    }


    /**
     * Get user's unit of measure from the preference from CHRP.
     *
     * @param preferenceName
     * @param defaultCapacityUnit
     * @return CapacityUnit
     */
    public static CapacityUnit getUserCapacityUnit(final String preferenceName, final CapacityUnit defaultCapacityUnit) {
        final String capacityUnitStr;

        final Map<String, String> preferencesMap = getSessionData().getUserPreferences();
        capacityUnitStr = preferencesMap.get(preferenceName);

        return CapacityUnit.valueOf(capacityUnitStr, defaultCapacityUnit);
    }


    /**
     * Session data is tied to the request being served. Null means no request is in progress, so
     * there is no user to read preferences for.
     */
    private static ClientSessionData getSessionData() {
        ClientSessionData sessionData = ClientSessionDataStore.INSTANCE.getSessionData();
        if (sessionData == null) {
            throw new UnsupportedOperationException("" +
                    "You can only ask for user preferences -- while satisifying an existing user request.  Otherwise, I have no idea which user you are talking about");

        }
        return sessionData;
    }

    /**
     * Get the integer value of CHRP preference
     * @param preferenceName
     * @param defaultValue - Returned value if the preference is not set
     * @return CHRP preference value or default value if preference is not set or is not a number
     */
    public static int getUserPreferencesValueAsInt(String preferenceName, int defaultValue){
        int retVal = defaultValue;
        try {
            // Integer.parseInt(null) also throws NumberFormatException, so an unset preference
            // returns defaultValue too, and that case is logged as an error as well.
            retVal = Integer.parseInt(getPreferenceValue(preferenceName));
        } catch (NumberFormatException ex){
            Logger.getLogger(UserPreferences.class).error("Unable to parse user preference " + preferenceName + " as an integer");
        }
        return retVal;
    }

}
