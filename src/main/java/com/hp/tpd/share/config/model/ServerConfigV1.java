/*
 * Describes the server configuration exchanged as JSON, as a contract of getter and setter pairs
 * that each carry the same Jackson 1.x @JsonProperty key, so a value serialized under a key is
 * deserialized back through the matching setter. Most settings are typed ConfigurableValue of
 * Integer or String. The keystore and truststore contents are plain Strings and the feature flags
 * plain Booleans. The interface holds no state: implementations supply the storage, and BaseGet
 * adds whatever that base contract requires.
 */
package com.hp.tpd.share.config.model;

import com.hp.tpd.share.config.ConfigurableValue;
import com.hp.tpd.share.web.model.base.BaseGet;

import org.codehaus.jackson.annotate.JsonProperty;

public interface ServerConfigV1 extends BaseGet {

    /**
     * The JSON key comes from the annotation, not from the method name, so the getter and setter
     * of each pair must name the same key; if they diverge, a config written out no longer reads
     * back into the same property.
     */
    @JsonProperty("webServerPort")
    ConfigurableValue<Integer> getWebServerPort();

    @JsonProperty("webServerPort")
    void setWebServerPort(ConfigurableValue<Integer> value);

    @JsonProperty("webServerAddress")
    ConfigurableValue<String> getWebServerAddress();

    @JsonProperty("webServerAddress")
    void setWebServerAddress(ConfigurableValue<String> value);

    @JsonProperty("searchPort")
    ConfigurableValue<Integer> getSearchPort();

    @JsonProperty("searchPort")
    void setSearchPort(ConfigurableValue<Integer> value);

    @JsonProperty("searchAddress")
    ConfigurableValue<String> getSearchAddress();

    @JsonProperty("searchAddress")
    void setSearchAddress(ConfigurableValue<String> value);

    @JsonProperty("maxUserTasks")
    ConfigurableValue<Integer> getMaxUserTasks();

    @JsonProperty("maxUserTasks")
    void setMaxUserTasks(ConfigurableValue<Integer> value);

    @JsonProperty("resourceIndexCacheSize")
    ConfigurableValue<Integer> getResourceIndexCacheSize();

    @JsonProperty("resourceIndexCacheSize")
    void setResourceIndexCacheSize(ConfigurableValue<Integer> value);

    @JsonProperty("cpuBoundThreadPoolSize")
    ConfigurableValue<Integer> getCpuBoundThreadPoolSize();

    @JsonProperty("cpuBoundThreadPoolSize")
    void setCpuBoundThreadPoolSize(ConfigurableValue<Integer> value);

    @JsonProperty("scheduledThreadPoolSize")
    ConfigurableValue<Integer> getScheduledThreadPoolSize();

    @JsonProperty("scheduledThreadPoolSize")
    void setScheduledThreadPoolSize(ConfigurableValue<Integer> value);

    @JsonProperty("httpsProxyHost")
    ConfigurableValue<String> getHttpsProxyHost();

    @JsonProperty("httpsProxyHost")
    void setHttpsProxyHost(ConfigurableValue<String> value);

    @JsonProperty("httpsProxyPort")
    ConfigurableValue<Integer> getHttpsProxyPort();

    @JsonProperty("httpsProxyPort")
    void setHttpsProxyPort(ConfigurableValue<Integer> value);

    @JsonProperty("maxMemoryRelative")
    ConfigurableValue<Integer> getMaxMemoryRelative();

    @JsonProperty("maxMemoryRelative")
    void setMaxMemoryRelative(ConfigurableValue<Integer> value);

    @JsonProperty("initialHeapMemory")
    ConfigurableValue<Integer> getInitialHeapMemory();

    @JsonProperty("initialHeapMemory")
    void setInitialHeapMemory(ConfigurableValue<Integer> value);

    /**
     * Unlike its neighbours this flag is a plain Boolean with an is-prefixed getter and a
     * setIs-prefixed setter; bean naming alone would derive two different property names from
     * these, so the explicit isProfilingEnabled annotation on both is what joins them into one
     * key.
     */
    @JsonProperty("isProfilingEnabled")
    Boolean isProfilingEnabled();

    @JsonProperty("isProfilingEnabled")
    void setIsProfilingEnabled(Boolean isProfilingEnabled);

    @JsonProperty("sessionTimeout")
    ConfigurableValue<Integer> getSessionTimeout();

    @JsonProperty("sessionTimeout")
    void setSessionTimeout(ConfigurableValue<Integer> value);

    @JsonProperty("keystorePassword")
    ConfigurableValue<String> getKeystorePassword();

    @JsonProperty("keystorePassword")
    void setKeystorePassword(ConfigurableValue<String> value);

    @JsonProperty("keyManagerPassword")
    ConfigurableValue<String> getKeyManagerPassword();

    @JsonProperty("keyManagerPassword")
    void setKeyManagerPassword(ConfigurableValue<String> value);

    /**
     * The methods say KeystoreContents but the JSON key is keystore; renaming the methods leaves
     * the wire format alone, whereas editing the annotation value changes the key every reader of
     * this JSON expects. The contents are a plain String, not a ConfigurableValue like the
     * password pairs around it.
     */
    @JsonProperty("keystore")
    String getKeystoreContents();

    @JsonProperty("keystore")
    void setKeystoreContents(String contents);

    @JsonProperty("truststorePassword")
    ConfigurableValue<String> getTruststorePassword();

    @JsonProperty("truststorePassword")
    void setTruststorePassword(ConfigurableValue<String> value);

    /**
     * Same split as the keystore: the JSON key is truststore, the Java name is TruststoreContents,
     * and the contents are a plain String.
     */
    @JsonProperty("truststore")
    String getTruststoreContents();

    @JsonProperty("truststore")
    void setTruststoreContents(String contents);

    /**
     * The JSON key srEmailAddress and the method name SrFromAddress differ, but both refer to this
     * one value.
     */
    @JsonProperty("srEmailAddress")
    ConfigurableValue<String> getSrFromAddress();

    @JsonProperty("srEmailAddress")
    void setSrFromAddress(ConfigurableValue<String> value);

    /**
     * The sr settings form a grid: hires, hourly, daily and IoDensity each have a lease period, an
     * update frequency and a max-reports count, while temp and custom have only a max-reports
     * count; this contract fixes no units for them.
     */
    @JsonProperty("srHiresLeasePeriod")
    ConfigurableValue<Integer> getSrHiresLeasePeriod();

    @JsonProperty("srHiresLeasePeriod")
    void setSrHiresLeasePeriod(ConfigurableValue<Integer> value);

    @JsonProperty("srHourlyLeasePeriod")
    ConfigurableValue<Integer> getSrHourlyLeasePeriod();

    @JsonProperty("srHourlyLeasePeriod")
    void setSrHourlyLeasePeriod(ConfigurableValue<Integer> value);

    @JsonProperty("srDailyLeasePeriod")
    ConfigurableValue<Integer> getSrDailyLeasePeriod();

    @JsonProperty("srDailyLeasePeriod")
    void setSrDailyLeasePeriod(ConfigurableValue<Integer> value);

    @JsonProperty("srIoDensityLeasePeriod")
    ConfigurableValue<Integer> getSrIoDensityLeasePeriod();

    @JsonProperty("srIoDensityLeasePeriod")
    void setSrIoDensityLeasePeriod(ConfigurableValue<Integer> value);

    @JsonProperty("srHiresUpdateFrequency")
    ConfigurableValue<Integer> getSrHiresUpdateFrequency();

    @JsonProperty("srHiresUpdateFrequency")
    void setSrHiresUpdateFrequency(ConfigurableValue<Integer> value);

    @JsonProperty("srHourlyUpdateFrequency")
    ConfigurableValue<Integer> getSrHourlyUpdateFrequency();

    @JsonProperty("srHourlyUpdateFrequency")
    void setSrHourlyUpdateFrequency(ConfigurableValue<Integer> value);

    @JsonProperty("srDailyUpdateFrequency")
    ConfigurableValue<Integer> getSrDailyUpdateFrequency();

    @JsonProperty("srDailyUpdateFrequency")
    void setSrDailyUpdateFrequency(ConfigurableValue<Integer> value);

    @JsonProperty("srIoDensityUpdateFrequency")
    ConfigurableValue<Integer> getSrIoDensityUpdateFrequency();

    @JsonProperty("srIoDensityUpdateFrequency")
    void setSrIoDensityUpdateFrequency(ConfigurableValue<Integer> value);

    /**
     * From here the keys follow the pattern srXMaxReports while the methods follow
     * SrMaxCachedXReports, so key and method name differ for all six report kinds.
     */
    @JsonProperty("srHiresMaxReports")
    ConfigurableValue<Integer> getSrMaxCachedHiresReports();

    @JsonProperty("srHiresMaxReports")
    void setSrMaxCachedHiresReports(ConfigurableValue<Integer> value);

    @JsonProperty("srHourlyMaxReports")
    ConfigurableValue<Integer> getSrMaxCachedHourlyReports();

    @JsonProperty("srHourlyMaxReports")
    void setSrMaxCachedHourlyReports(ConfigurableValue<Integer> value);

    @JsonProperty("srDailyMaxReports")
    ConfigurableValue<Integer> getSrMaxCachedDailyReports();

    @JsonProperty("srDailyMaxReports")
    void setSrMaxCachedDailyReports(ConfigurableValue<Integer> value);

    @JsonProperty("srIoDensityMaxReports")
    ConfigurableValue<Integer> getSrMaxCachedIoDensityReports();

    @JsonProperty("srIoDensityMaxReports")
    void setSrMaxCachedIoDensityReports(ConfigurableValue<Integer> value);

    @JsonProperty("srTempMaxReports")
    ConfigurableValue<Integer> getSrMaxCachedTempReports();

    @JsonProperty("srTempMaxReports")
    void setSrMaxCachedTempReports(ConfigurableValue<Integer> value);

    @JsonProperty("srCustomMaxReports")
    ConfigurableValue<Integer> getSrMaxCachedCustomReports();

    @JsonProperty("srCustomMaxReports")
    void setSrMaxCachedCustomReports(ConfigurableValue<Integer> value);

    /**
     * These flags are Boolean wrappers rather than boolean, so null is a possible value beside
     * true and false, and unboxing one without a check throws NullPointerException. Both keys in
     * this group also differ from their method names.
     */
    @JsonProperty("systemReports")
    Boolean getSystemReportsCaching();

    @JsonProperty("systemReports")
    void setSystemReportsCaching(Boolean value);

    @JsonProperty("cacheCustomReports")
    Boolean getCustomReportsCaching();

    @JsonProperty("cacheCustomReports")
    void setCustomReportsCaching(Boolean value);

    /**
     * wantClientAuth and needClientAuth are independent Booleans; nothing in this contract ties
     * them together or checks that they agree.
     */
    @JsonProperty("wantClientAuth")
    Boolean getWantClientAuth();

    @JsonProperty("wantClientAuth")
    void setWantClientAuth(Boolean value);

    @JsonProperty("needClientAuth")
    Boolean getNeedClientAuth();

    @JsonProperty("needClientAuth")
    void setNeedClientAuth(Boolean value);

    @JsonProperty("twoFactorEnabled")
    Boolean getTwoFactorEnabled();

    @JsonProperty("twoFactorEnabled")
    void setTwoFactorEnabled(Boolean value);

    /**
     * Like the other flags this is a nullable Boolean; a property added after it needs both an
     * annotated getter and an annotated setter using one key.
     */
    @JsonProperty("enableLargeDhKeys")
    Boolean getEnableLargeDhKeys();
    
    @JsonProperty("enableLargeDhKeys")
    void setEnableLargeDhKeys(Boolean value);
}
