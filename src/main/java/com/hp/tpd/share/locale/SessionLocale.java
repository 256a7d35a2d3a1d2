/*
 * Picks two locales in one pass over the client's ordered acceptable locales. The first entry
 * whose language the UI ships is used for text, and the first usable entry of any language is used
 * for formatting. Each of the two falls back to en-US on its own.
 */
package com.hp.tpd.share.locale;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The locales of a session, from the client's acceptable languages in order of preference: the UI
 * locale is the first one the user interface is offered in, matched by language, else en-US; the
 * format locale, for numbers and dates, is the first acceptable locale, else en-US.
 */
public class SessionLocale {

    /** The locales a message registry ships for (jetty-base/resources/i18n). */
    private static final List<Locale> UI_LOCALES = Arrays.asList(Locale.US);

    private final Locale locale;
    private final Locale formatLocale;

    public SessionLocale(final List<Locale> acceptable) {
        Locale ui = null;
        Locale format = null;
        if (acceptable != null) {
            for (Locale candidate : acceptable) {
                // Null entries, an empty language and the wildcard "*" are skipped, so [*, fr-FR,
                // en-GB] gives format fr-FR and, through en-GB, UI en-US.
                if (candidate == null || candidate.getLanguage().isEmpty() || "*".equals(candidate.getLanguage())) {
                    continue;
                }
                if (format == null) {
                    format = candidate;
                }
                if (ui == null) {
                    // supported returns null for a language the UI does not ship, so later entries
                    // keep being tried until one matches.
                    ui = supported(candidate);
                }
            }
        }
        this.locale = ui != null ? ui : Locale.US;
        this.formatLocale = format != null ? format : Locale.US;
    }

    private static Locale supported(final Locale candidate) {
        for (Locale uiLocale : UI_LOCALES) {
            // Matching is by language only, so en-GB or en-AU maps to the shipped en-US.
            if (uiLocale.getLanguage().equals(candidate.getLanguage())) {
                return uiLocale;
            }
        }
        return null;
    }

    public Locale getLocale() {
        return locale;
    }

    public Locale getFormatLocale() {
        return formatLocale;
    }
}
