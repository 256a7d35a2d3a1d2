package com.hp.tpd.share;

public class ApiConstants {

    public static final String API_VERSION_HEADER = "X-API-Version";
    public static final String AUTH_HEADER = "Authorization";
    public static final String LOCAL_CHALLENGE = "LocalChallenge";
    public static final String LOCALE_HEADER = "locale";
    public static final String FORMAT_LOCALE_HEADER = "formatLocale";
    public static final String ENCLOSING_REQUEST = "enclosingRequest";
    public static final String LOCATION_HEADER = "Location";
    /**
     * HttpHeaderUtil.addHeaders sends this header with CHRP_VERSION as its value on every response
     * builder it is given.
     */
    public static final String CHRP_HEADER = "X_HP-CHRP-Service-Version";
    public static final String CHRP_VERSION = "1.0.4";
    public static final String EXPIRES_HEADER = "Expires";
    public static final String CACHE_CONTROL_HEADER = "Cache-Control";
    public static final String CACHE_CONTROL_VALUE = "no-cache, no-store";
    public static final String PRAGMA_HEADER = "Pragma";
    public static final String PRAGMA_VALUE = "no-cache";
    public static final String DEFAULT_LOCALE = "en-US";
    public static final String SUBSCRIPTION_ID = "subscriptionid";
    public static final String COOKIE_HEADER = "Cookie";
    /**
     * This is not a standard HTTP status. BaseException assigns it as the status code when it
     * wraps a TPDException and no other code is passed in.
     */
    public static final int TPDEXCEPTION_RESPONSE_CODE = 542;
    public static final String APPLICATION_JSON_UTF8 = "application/json;charset=UTF-8";
    public static final String APPLICATION_CSV = "application/csv";
    public static final String USERNAME_HEADER = "username";
    public static final String FIELDS_PARAM = "fields";

    public static final String SSID = "ssid";
    public static final String EXCLUDE_LIST_UID = "excludeListUID";

    public final static String LOCAL_CHALLENGE_KEY = "local_audit_challenge";
    public final static String DUMMY_PASSWORD = "dummypassword";

}
