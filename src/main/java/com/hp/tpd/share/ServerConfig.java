/*
 * Every getter reloads the settings file through load, so an edit takes effect at the next call
 * without a restart. The typed conversions are delegated to PropertiesEditor. A missing or
 * unreadable file acts as an empty one, giving every key its default.
 */
package com.hp.tpd.share;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * The server's settings, read from {@code <base>/resources/ssmc.properties}; the base is the
 * jetty.base system property, else the working folder. A key missing from the file gives the
 * caller's default.
 */
public class ServerConfig {

    private static final String SSMC_CONFIG_FILE_PATH = "resources/ssmc.properties";

    private static final String DEFAULT_DATA_DIRECTORY = "/var/opt/hpe/ssmc/data/";

    private ServerConfig() {
    }

    public static String getSsmcBaseDirectory() {
        // jetty.base is read on every call, so setting it before first use moves every path below
        // it.
        return System.getProperty("jetty.base", ".");
    }

    public static String getJettySslXmlPath() {
        return new File(getSsmcBaseDirectory(), "etc/jetty-ssl.xml").getPath();
    }

    public static String getJettySslContextXmlPath() {
        return new File(getSsmcBaseDirectory(), "etc/jetty-ssl-context.xml").getPath();
    }

    private static Properties load() {
        Properties properties = new Properties();
        File file = new File(getSsmcBaseDirectory(), SSMC_CONFIG_FILE_PATH);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                // unreadable settings leave every key at its default
            }
        }
        return properties;
    }

    public static String getValue(final String key, final String defaultValue) {
        return PropertiesEditor.getValue(load(), key, defaultValue);
    }

    public static Integer getValueAsInteger(final String key, final Integer defaultValue) {
        return PropertiesEditor.getValueAsInteger(load(), key, defaultValue);
    }

    /** A value outside min..max gives the default. */
    public static Integer getValueAsInteger(final String key, final Integer defaultValue, final int min, final int max) {
        // The range is checked after parsing: with min 1 and max 10, a stored 20 gives
        // defaultValue. A null default passes through as null.
        Integer value = getValueAsInteger(key, defaultValue);
        return value == null || value < min || value > max ? defaultValue : value;
    }

    public static Boolean getValueAsBoolean(final String key, final Boolean defaultValue) {
        return PropertiesEditor.getValueAsBoolean(load(), key, defaultValue);
    }

    /** A comma separated value as a set of its trimmed, non-empty parts. */
    public static Set<String> getValueAsStringSet(final String key, final String csvDefault) {
        Set<String> values = new HashSet<String>();
        String value = getValue(key, csvDefault);
        if (value != null) {
            // For example, " a, ,b " gives {a, b}; empty and blank parts are dropped.
            for (String part : value.split(",")) {
                if (!part.trim().isEmpty()) {
                    values.add(part.trim());
                }
            }
        }
        return values;
    }

    /** The folder the server keeps its data in, ending in a separator. */
    public static String getDataDirectory() {
        String dir = getValue("server.data.directory", DEFAULT_DATA_DIRECTORY);
        // A configured data gives data plus the platform separator; a value already ending in / is
        // kept.
        return dir.endsWith("/") || dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    public static Integer getServerPortAsInteger() {
        return getValueAsInteger("server.port", 8443);
    }

    public static String getUrlBase() {
        // The default is built from getServerPortAsInteger, so changing server.port also changes
        // the default base.
        return getValue("server.url.base", "https://localhost:" + getServerPortAsInteger());
    }

    public static String getHttpsProxyHost() {
        // The proxy getters default to null, so null means no proxy setting is present.
        return getValue("system.proxy.https.host", null);
    }

    public static Integer getHttpsProxyPort() {
        return getValueAsInteger("system.proxy.https.port", null);
    }

    public static String getProxyType() {
        return getValue("system.proxy.type", null);
    }

    public static String getProxyUser() {
        return getValue("system.proxy.user", null);
    }

    public static String getProxyEncryptedPassword() {
        return getValue("system.proxy.password", null);
    }
}
