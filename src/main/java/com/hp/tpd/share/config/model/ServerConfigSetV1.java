/*
 * Declares the server settings as JSON properties. Apart from getErrors, each setting is a getter
 * and setter pair that shares one key, so Jackson uses the same name for reading and writing.
 * Values use boxed types, which lets any field be null. Many settings share their names with
 * templates in ConfigurableValueLimits, which hold their ranges and defaults.
 */
package com.hp.tpd.share.config.model;

import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public interface ServerConfigSetV1 extends BaseGet {
    /**
     * The matching template allows 1024 to 65535 and defaults to 8443.
     */
    @JsonProperty("webServerPort")
    Integer getWebServerPort();
    @JsonProperty("webServerPort")
    void setWebServerPort(Integer webServerPort);

    @JsonProperty("webServerAddress")
    String getWebServerAddress();
    @JsonProperty("webServerAddress")
    void setWebServerAddress(String webServerAddress);

    /**
     * The matching template defaults to 9200 within the same port range.
     */
    @JsonProperty("searchPort")
    Integer getSearchPort();
    @JsonProperty("searchPort")
    void setSearchPort(Integer searchPort);

    @JsonProperty("searchAddress")
    String getSearchAddress();
    @JsonProperty("searchAddress")
    void setSearchAddress(String searchAddress);

    /**
     * The template sets a floor of 50 and no ceiling.
     */
    @JsonProperty("maxUserTasks")
    Integer getMaxUserTasks();
    @JsonProperty("maxUserTasks")
    void setMaxUserTasks(Integer maxUserTasks);

    @JsonProperty("resourceIndexCacheSize")
    Integer getResourceIndexCacheSize();
    @JsonProperty("resourceIndexCacheSize")
    void setResourceIndexCacheSize(Integer resourceIndexCacheSize);

    @JsonProperty("cpuBoundThreadPoolSize")
    Integer getCpuBoundThreadPoolSize();
    @JsonProperty("cpuBoundThreadPoolSize")
    void setCpuBoundThreadPoolSize(Integer cpuBoundThreadPoolSize);

    @JsonProperty("scheduledThreadPoolSize")
    Integer getScheduledThreadPoolSize();
    @JsonProperty("scheduledThreadPoolSize")
    void setScheduledThreadPoolSize(Integer scheduledThreadPoolSize);

    /**
     * The matching template has no bounds and no default.
     */
    @JsonProperty("httpsProxyHost")
    String getHttpsProxyHost();
    @JsonProperty("httpsProxyHost")
    void setHttpsProxyHost(String httpsProxyHost);

    @JsonProperty("httpsProxyPort")
    Integer getHttpsProxyPort();
    @JsonProperty("httpsProxyPort")
    void setHttpsProxyPort(Integer httpsProxyPort);

    /**
     * A percentage; the template allows 25 to 90.
     */
    @JsonProperty("maxMemoryRelative")
    Integer getMaxMemoryRelative();
    @JsonProperty("maxMemoryRelative")
    void setMaxMemoryRelative(Integer maxMemoryRelative);

    /**
     * In MB, according to the template, with a floor of 256.
     */
    @JsonProperty("initialHeapMemory")
    Integer getInitialHeapMemory();
    @JsonProperty("initialHeapMemory")
    void setInitialHeapMemory(Integer initialHeapMemory);


    /**
     * The explicit annotation binds this Boolean is-prefixed method and keeps the key
     * isProfilingEnabled, whatever naming conventions Jackson applies.
     */
    @JsonProperty("isProfilingEnabled")
    Boolean isProfilingEnabled();
    @JsonProperty("isProfilingEnabled")
    void setIsProfilingEnabled(Boolean isProfilingEnabled);

    /**
     * In minutes, according to the template: at least 5, defaulting to 15.
     */
    @JsonProperty("sessionTimeout")
    Integer getSessionTimeout();
    @JsonProperty("sessionTimeout")
    void setSessionTimeout(Integer sessionTimeout);

    /**
     * Passwords travel as plain String properties in the JSON.
     */
    @JsonProperty("keystorePassword")
    String getKeystorePassword();
    @JsonProperty("keystorePassword")
    void setKeystorePassword(String keystorePassword);

    @JsonProperty("keyManagerPassword")
    String getKeyManagerPassword();
    @JsonProperty("keyManagerPassword")
    void setKeyManagerPassword(String password);

    @JsonProperty("truststorePassword")
    String getTruststorePassword();
    @JsonProperty("truststorePassword")
    void setTruststorePassword(String password);

    @JsonProperty("srFromAddress")
    String getSrFromAddress();
    @JsonProperty("srFromAddress")
    void setSrFromAddress(String address);

    /**
     * Lease periods are in seconds, as the setter parameters state; see the sr lease templates for
     * their ranges.
     */
    @JsonProperty("srHiresLeasePeriod")
    Integer getSrHiresLeasePeriod();
    @JsonProperty("srHiresLeasePeriod")
    void setSrHiresLeasePeriod(Integer seconds);

    @JsonProperty("srHourlyLeasePeriod")
    Integer getSrHourlyLeasePeriod();
    @JsonProperty("srHourlyLeasePeriod")
    void setSrHourlyLeasePeriod(Integer seconds);

    @JsonProperty("srIoDensityLeasePeriod")
    Integer getSrIoDensityLeasePeriod();
    @JsonProperty("srIoDensityLeasePeriod")
    void setSrIoDensityLeasePeriod(Integer seconds);
    
    @JsonProperty("srDailyLeasePeriod")
    Integer getSrDailyLeasePeriod();
    @JsonProperty("srDailyLeasePeriod")
    void setSrDailyLeasePeriod(Integer seconds);

    /**
     * Update frequencies are in seconds, each with a floor and no ceiling in its template.
     */
    @JsonProperty("srHiresUpdateFrequency")
    Integer getSrHiresUpdateFrequency();
    @JsonProperty("srHiresUpdateFrequency")
    void setSrHiresUpdateFrequency(Integer seconds);

    @JsonProperty("srHourlyUpdateFrequency")
    Integer getSrHourlyUpdateFrequency();

    @JsonProperty("srHourlyUpdateFrequency")
    void setSrHourlyUpdateFrequency(Integer seconds);
    
    @JsonProperty("srDailyUpdateFrequency")
    Integer getSrDailyUpdateFrequency();
    @JsonProperty("srDailyUpdateFrequency")
    void setSrDailyUpdateFrequency(Integer seconds);

    @JsonProperty("srIoDensityUpdateFrequency")
    Integer getSrIoDensityUpdateFrequency();
    @JsonProperty("srIoDensityUpdateFrequency")
    void setSrIoDensityUpdateFrequency(Integer seconds);
    
    /**
     * Here the JSON key (srHiresMaxReports) differs from the method name; clients must use the
     * key.
     */
    @JsonProperty("srHiresMaxReports")
    Integer getSrMaxCachedHiresReports();
    @JsonProperty("srHiresMaxReports")
    void setSrMaxCachedHiresReports(Integer max);

    @JsonProperty("srHourlyMaxReports")
    Integer getSrMaxCachedHourlyReports();
    @JsonProperty("srHourlyMaxReports")
    void setSrMaxCachedHourlyReports(Integer max);
    
    @JsonProperty("srDailyMaxReports")
    Integer getSrMaxCachedDailyReports();
    @JsonProperty("srDailyMaxReports")
    void setSrMaxCachedDailyReports(Integer max);

    @JsonProperty("srIoDensityMaxReports")
    Integer getSrMaxCachedIoDensityReports();
    
    @JsonProperty("srIoDensityMaxReports")
    void setSrMaxCachedIoDensityReports(Integer max);

    @JsonProperty("srTempMaxReports")
    Integer getSrMaxCachedTempReports();
    
    @JsonProperty("srTempMaxReports")
    void setSrMaxCachedTempReports(Integer max);

    @JsonProperty("srCustomMaxReports")
    Integer getSrMaxCachedCustomReports();

    @JsonProperty("srCustomMaxReports")
    void setSrMaxCachedCustomReports(Integer max);

    /**
     * The key systemReports does not follow the method name.
     */
    @JsonProperty("systemReports")
    Boolean isSystemReportsCachingEnabled();
    
    @JsonProperty("systemReports")
    void setIsSystemReportsCachingEnabled(Boolean enabled);

    @JsonProperty("cacheCustomReports")
    Boolean isCustomReportsCachingEnabled();
    
    @JsonProperty("cacheCustomReports")
    void setIsCustomReportsCachingEnabled(Boolean enabled);
    
    /**
     * The store contents travel as a single String.
     */
    @JsonProperty("keystoreContents")
    String getKeystoreContents();

    @JsonProperty("keystoreContents")
    void setKeystoreContents(String contents);

    @JsonProperty("truststoreContents")
    String getTruststoreContents();

    @JsonProperty("truststoreContents")
    void setTruststoreContents(String contents);

    /**
     * Excluded from JSON and given no setter, so this list is never written to or read from a
     * request body.
     */
    @JsonIgnore
    List<ExtendedErrorMessage> getErrors();

    @JsonProperty("wantClientAuth")
    Boolean getWantClientAuth();

    @JsonProperty("wantClientAuth")
    void setWantClientAuth(Boolean want);

    @JsonProperty("needClientAuth")
    Boolean getNeedClientAuth();

    @JsonProperty("needClientAuth")
    void setNeedClientAuth(Boolean need);

    @JsonProperty("twoFactorEnabled")
    Boolean getTwoFactorEnabled();

    @JsonProperty("twoFactorEnabled")
    void setTwoFactorEnabled(Boolean enabled);

    @JsonProperty("enableLargeDhKeys")
    Boolean getEnableLargeDhKeys();

    @JsonProperty("enableLargeDhKeys")
    void setEnableLargeDhKeys(Boolean enable);
}
