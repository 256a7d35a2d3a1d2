// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Plain English texts for the keys this library asks for, whatever the bundle; an unknown key
 * is answered with the key itself. The thread's locale formats the arguments.
 */
public class TPDI18N {

    private static final ThreadLocal<Locale> threadLocale = new ThreadLocal<>();
    private static final Map<String, String> TEXTS = new HashMap<>();

    static {
        TEXTS.put("formatter.week", "{0} week");
        TEXTS.put("formatter.weeks", "{0} weeks");
        TEXTS.put("formatter.day", "{0} day");
        TEXTS.put("formatter.days", "{0} days");
        TEXTS.put("formatter.hour", "{0} hour");
        TEXTS.put("formatter.hours", "{0} hours");
        TEXTS.put("formatter.minute", "{0} minute");
        TEXTS.put("formatter.minutes", "{0} minutes");
        TEXTS.put("formatter.second", "{0} second");
        TEXTS.put("formatter.seconds", "{0} seconds");
        TEXTS.put("common.label.instant", "Instant");
    }

    /** A language tag such as en-US; null clears the thread's locale. */
    public static void setThreadLocale(String languageTag) {
        if (languageTag == null) {
            threadLocale.remove();
        } else {
            threadLocale.set(Locale.forLanguageTag(languageTag));
        }
    }

    public static void clearThreadLocale() {
        threadLocale.remove();
    }

    public static String getString(String bundle, String key) {
        return TEXTS.getOrDefault(key, key);
    }

    public static String formatWithBundle(String bundle, String key, Object... args) {
        Locale locale = threadLocale.get();
        return new MessageFormat(getString(bundle, key), locale != null ? locale : Locale.ENGLISH).format(args);
    }

    public static String YES() {
        return "Yes";
    }

    public static String NO() {
        return "No";
    }

    public static String INVALID() {
        return "Invalid";
    }

    public static String VERSION() {
        return "Version";
    }
}
