/*
 * The typed readers fall back to the caller's default on a missing or unparsable value. saveValue
 * escapes the key as a properties file holds it and replaces the value on each logical line that
 * starts with that key, dropping the old value's continuation lines. It appends the key when the
 * file lacks it and writes the whole file back.
 */
package com.hp.tpd.share;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Reads typed values from loaded properties, and changes one key of a properties file in place,
 * keeping its other lines (comments, blank lines, order) as they are.
 */
public class PropertiesEditor {

    private PropertiesEditor() {
    }

    /** The trimmed value of key, or defaultValue when the key is missing. */
    public static String getValue(Properties properties, String key, String defaultValue) {
        String value = properties.getProperty(key);
        return value == null ? defaultValue : value.trim();
    }

    /** A missing or non-numeric value gives defaultValue. */
    public static Integer getValueAsInteger(Properties properties, String key, Integer defaultValue) {
        String value = getValue(properties, key, null);
        try {
            return value == null ? defaultValue : Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static Boolean getValueAsBoolean(Properties properties, String key, Boolean defaultValue) {
        String value = getValue(properties, key, null);
        // Only "true", in any case, gives true; other text that is present gives false, not
        // defaultValue.
        return value == null ? defaultValue : Boolean.valueOf(value);
    }

    /**
     * Sets key to value in the file. Each line holding the key gets the new value after its own
     * key and separator; a key the file lacks is appended as "key=value". The file is read and
     * written as ISO-8859-1, the encoding Properties.load reads.
     */
    public static void saveValue(File file, String key, String value) throws IOException {
        // Matching compares file text, so the key is escaped first; the key a b is looked for as
        // a\ b.
        String escapedKey = escape(key, true);
        List<String> lines = new ArrayList<String>();
        boolean found = false;
        boolean continued = false;
        boolean skipping = false;
        // All lines are read into memory first, so the same file can be overwritten at the end.
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1)) {
            // A continuation line belongs to the previous logical line and never starts a key.
            boolean isContinuation = continued;
            continued = endsWithContinuation(line);
            if (isContinuation && skipping) {
                // the rest of the old value, spread over continuation lines
                continue;
            }
            skipping = false;
            int valueStart = isContinuation ? -1 : valueStart(line, escapedKey);
            if (valueStart < 0) {
                lines.add(line);
                continue;
            }
            String prefix = line.substring(0, valueStart);
            // A separator is added only when the line had none. With value 5, a bare count becomes
            // count=5, count 3 becomes count 5, and count = 3 becomes count = 5.
            lines.add((prefix.trim().equals(escapedKey) && !prefix.endsWith(" ") ? prefix + "=" : prefix) + escape(value, false));
            // Every matching line is changed, so a key listed twice gets the new value on both
            // lines.
            found = true;
            // When the replaced line continued, the old value's remaining lines are dropped:
            // count=1\ followed by 2 becomes the single line count=5. The escaped new value never
            // ends in a continuation.
            skipping = continued;
        }
        if (!found) {
            lines.add(escapedKey + "=" + escape(value, false));
        }
        // Files.write ends every line, the last included, with the platform's line separator.
        Files.write(file.toPath(), lines, StandardCharsets.ISO_8859_1);
    }

    /** Where the value starts on a line whose key is escapedKey, or -1 for any other line. */
    private static int valueStart(String line, String escapedKey) {
        int i = 0;
        while (i < line.length() && isBlank(line.charAt(i))) {
            i++;
        }
        // Comment lines start with # or ! and so never match, which leaves commented-out settings
        // as they are.
        if (!line.startsWith(escapedKey, i)) {
            return -1;
        }
        i += escapedKey.length();
        // For example, the key count does not match counter=1.
        if (i < line.length() && !isBlank(line.charAt(i)) && line.charAt(i) != '=' && line.charAt(i) != ':') {
            // a longer key that starts with this one
            return -1;
        }
        while (i < line.length() && isBlank(line.charAt(i))) {
            i++;
        }
        // At most one = or : is taken as the separator; a second one belongs to the value.
        if (i < line.length() && (line.charAt(i) == '=' || line.charAt(i) == ':')) {
            i++;
            while (i < line.length() && isBlank(line.charAt(i))) {
                i++;
            }
        }
        return i;
    }

    private static boolean isBlank(char c) {
        return c == ' ' || c == '\t' || c == '\f';
    }

    /** An odd number of trailing backslashes carries the line on to the next one. */
    private static boolean endsWithContinuation(String line) {
        int count = 0;
        for (int i = line.length() - 1; i >= 0 && line.charAt(i) == '\\'; i--) {
            count++;
        }
        // A line ending in two backslashes ends in an escaped backslash, while three carry it on.
        return count % 2 == 1;
    }

    /** Escapes as Properties.store does, so that Properties.load reads back the same text. */
    private static String escape(String text, boolean isKey) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\t': sb.append("\\t"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\f': sb.append("\\f"); break;
                case ' ':
                    // Properties.load ends a key at an unescaped blank and drops blanks at the
                    // start of a value. Spaces in keys and a value's leading space are therefore
                    // escaped.
                    sb.append(i == 0 || isKey ? "\\ " : " ");
                    break;
                case '=': case ':': case '#': case '!':
                    // These characters are always escaped in keys; in a value only a leading one
                    // is, so the value =x is written \=x.
                    sb.append(isKey || i == 0 ? "\\" + c : String.valueOf(c));
                    break;
                default:
                    if (c < 0x20 || c > 0x7e) {
                        sb.append(String.format("\\u%04X", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
