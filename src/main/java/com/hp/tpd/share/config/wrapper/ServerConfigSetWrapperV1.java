/*
 * Holds one set of server settings behind the ServerConfigSetV1 interface and checks many of them
 * as they are set. Each Integer setter first stores its argument. If the argument is not null, the
 * setter then asks the matching ConfigurableValueLimits template whether it lies within limits,
 * and on failure it appends an ExtendedErrorMessage to a list shared by all setters. The three
 * password setters do the same for zero-length strings, and the remaining setters store their
 * argument with no check. Nothing is thrown and nothing is rolled back, so callers set every value
 * first and then read getErrors to judge the whole set. Equality, hashing and ordering cover all
 * forty setting fields but leave the error list out.
 */
package com.hp.tpd.share.config.wrapper;

import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.config.ConfigurableValueLimits;
import com.hp.tpd.share.config.model.ServerConfigSetV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * Instances are mutable and carry no defaults: every setting field starts as null until its setter
 * runs. Validation happens only inside setters, so an instance filled by any other means has an
 * empty error list whatever its values.
 */
public class ServerConfigSetWrapperV1 extends BaseGetWrapper<ServerConfigSetWrapperV1> implements ServerConfigSetV1 {

    /**
     * Every setting is held in a wrapper type so it can be null. A null skips validation in the
     * setters, counts as equal to another null in equals, and sorts before any non-null value in
     * compareTo.
     */
    private Integer webServerPort;
    private String webServerAddress;
    private Integer searchPort;
    private String searchAddress;
    private Integer maxUserTasks;
    private Integer resourceIndexCacheSize;
    private Integer cpuBoundThreadPoolSize;
    private Integer scheduledThreadPoolSize;
    private String httpsProxyHost;
    private Integer httpsProxyPort;
    private Integer maxMemoryRelative;
    private Integer initialHeapMemory;
    private Boolean isProfilingEnabled;
    private Integer sessionTimeout;
    private String keystorePassword;
    private String keyManagerPassword;
    private String truststorePassword;
    private String srFromAddress;
    private Integer srHiresLeasePeriod;
    private Integer srHourlyLeasePeriod;
    private Integer srDailyLeasePeriod;
    private Integer srIoDensityLeasePeriod;
    private Integer srHiresUpdateFrequency;
    private Integer srHourlyUpdateFrequency;
    private Integer srDailyUpdateFrequency;
    private Integer srIoDensityUpdateFrequency;
    private Integer srMaxCachedHiresReports;
    private Integer srMaxCachedHourlyReports;
    private Integer srMaxCachedDailyReports;
    private Integer srMaxCachedIoDensityReports;
    private Integer srMaxCachedTempReports;
    private Integer srMaxCachedCustomReports;
    private Boolean srCacheSystemReports;
    private Boolean srCacheCustomReports;
    private String keystoreContents;
    private String truststoreContents;
    private Boolean wantClientAuth;
    private Boolean needClientAuth;
    private Boolean twoFactorEnabled;
    private Boolean enableLargeDhKeys;

    /**
     * Collects one entry per failed check, in the order the setters were called, across all
     * fields. It is created once per instance and never cleared. It is left out of equals,
     * hashCode and compareTo, so two wrappers with the same settings but different error histories
     * are equal.
     */
    private List<ExtendedErrorMessage> errorMessages = new ArrayList<>();

    @Override
    public Integer getWebServerPort() {
        return webServerPort;
    }

    /**
     * Stores first and checks second, so a rejected port is still kept and returned by the getter;
     * callers must consult getErrors rather than trust the field. For example, a call with a value
     * the template rejects leaves that value in webServerPort and adds one message keyed
     * ServerConfigLimit.webServerPort that carries the value. A later call with an accepted value
     * replaces the field but leaves the earlier message in the list.
     */
    @Override
    public void setWebServerPort(Integer webServerPort) {
        this.webServerPort = webServerPort;
        // The null test comes first, so isWithinLimits is only ever called with a non-null value,
        // and an unset port adds no error.
        if (webServerPort != null && !ConfigurableValueLimits.webServerPortTemplate.isWithinLimits(webServerPort)) {
            // Passes the message text, the ServerConfigLimit-prefixed key and the rejected value
            // together. The key suffix repeats the field name, a pattern the other Integer setters
            // follow.
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for webServerPort", "ServerConfigLimit.webServerPort", webServerPort);
            errorMessages.add(eem);
        }
    }

    @Override
    public String getWebServerAddress() {
        return webServerAddress;
    }

    /**
     * The address is stored as given; no format, emptiness or null check is made, so this setter
     * never adds to the error list.
     */
    @Override
    public void setWebServerAddress(String webServerAddress) {
        this.webServerAddress = webServerAddress;
    }

    @Override
    public Integer getSearchPort() {
        return searchPort;
    }

    /**
     * Uses its own template, separate from the web server port's. The two ports are never compared
     * with each other, so equal values for both pass here.
     */
    @Override
    public void setSearchPort(Integer searchPort) {
        this.searchPort = searchPort;
        if (searchPort != null && !ConfigurableValueLimits.searchPortTemplate.isWithinLimits(searchPort)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for searchPort", "ServerConfigLimit.searchPort", searchPort);
            errorMessages.add(eem);
        }
    }

    @Override
    public String getSearchAddress() {
        return searchAddress;
    }

    @Override
    public void setSearchAddress(String searchAddress) {
        this.searchAddress = searchAddress;
    }

    @Override
    public Integer getMaxUserTasks() {
        return maxUserTasks;
    }

    /**
     * Same store-then-check steps. Zero or negative counts are rejected only if the template
     * rejects them, since no sign test is made in this class.
     */
    @Override
    public void setMaxUserTasks(Integer maxUserTasks) {
        this.maxUserTasks = maxUserTasks;
        if (maxUserTasks != null && !ConfigurableValueLimits.maxUserTasksTemplate.isWithinLimits(maxUserTasks)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for maxUserTasks", "ServerConfigLimit.maxUserTasks", maxUserTasks);
            errorMessages.add(eem);
        }
    }

    @Override
    public Integer getResourceIndexCacheSize() {
        return resourceIndexCacheSize;
    }

    /**
     * Checked on its own like the other sizes; the value is only stored and checked, and it is not
     * used in any calculation here.
     */
    @Override
    public void setResourceIndexCacheSize(Integer resourceIndexCacheSize) {
        this.resourceIndexCacheSize = resourceIndexCacheSize;
        if (resourceIndexCacheSize != null && !ConfigurableValueLimits.resourceIndexCacheSizeTemplate.isWithinLimits(resourceIndexCacheSize)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for resourceIndexCacheSize", "ServerConfigLimit.resourceIndexCacheSize", resourceIndexCacheSize);
            errorMessages.add(eem);
        }
    }

    @Override
    public Integer getCpuBoundThreadPoolSize() {
        return cpuBoundThreadPoolSize;
    }

    /**
     * Each thread pool size is checked alone against its own template; nothing relates
     * cpuBoundThreadPoolSize to scheduledThreadPoolSize.
     */
    @Override
    public void setCpuBoundThreadPoolSize(Integer cpuBoundThreadPoolSize) {
        this.cpuBoundThreadPoolSize = cpuBoundThreadPoolSize;
        if (cpuBoundThreadPoolSize != null && !ConfigurableValueLimits.cpuBoundThreadPoolSizeTemplate.isWithinLimits(cpuBoundThreadPoolSize)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for cpuBoundThreadPoolSize", "ServerConfigLimit.cpuBoundThreadPoolSize", cpuBoundThreadPoolSize);
            errorMessages.add(eem);
        }
    }

    @Override
    public Integer getScheduledThreadPoolSize() {
        return scheduledThreadPoolSize;
    }

    /**
     * Identical in effect to the other Integer setters; the condition is only wrapped across two
     * lines.
     */
    @Override
    public void setScheduledThreadPoolSize(Integer scheduledThreadPoolSize) {

        this.scheduledThreadPoolSize = scheduledThreadPoolSize;
        if (scheduledThreadPoolSize != null
                && !ConfigurableValueLimits.scheduledThreadPoolSizeTemplate.isWithinLimits(scheduledThreadPoolSize)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for scheduledThreadPoolSize", "ServerConfigLimit.scheduledThreadPoolSize", scheduledThreadPoolSize);
            errorMessages.add(eem);
        }

    }

    @Override
    public String getHttpsProxyHost() {
        return httpsProxyHost;
    }

    /**
     * The host is neither checked nor tied to httpsProxyPort, so a port can be stored and
     * validated without a host, and a host without a port.
     */
    @Override
    public void setHttpsProxyHost(String httpsProxyHost) {
        this.httpsProxyHost = httpsProxyHost;
    }

    @Override
    public Integer getHttpsProxyPort() {
        return httpsProxyPort;
    }

    /**
     * Only the port range is checked; a port with no host set adds no error.
     */
    @Override
    public void setHttpsProxyPort(Integer httpsProxyPort) {
        this.httpsProxyPort = httpsProxyPort;
        if (httpsProxyPort != null && !ConfigurableValueLimits.httpsProxyPortTemplate.isWithinLimits(httpsProxyPort)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for httpsProxyPort", "ServerConfigLimit.httpsProxyPort", httpsProxyPort);
            errorMessages.add(eem);
        }
    }

    @Override
    public Integer getMaxMemoryRelative() {
        return maxMemoryRelative;
    }

    /**
     * The parameter is named maxMemoryRelDeprecated, but the value lands in maxMemoryRelative, and
     * both the message text and the key use maxMemoryRelative.
     */
    @Override
    public void setMaxMemoryRelative(Integer maxMemoryRelDeprecated) {
        this.maxMemoryRelative = maxMemoryRelDeprecated;
        if (maxMemoryRelDeprecated != null && !ConfigurableValueLimits.maxMemoryRelativeTemplate.isWithinLimits(maxMemoryRelDeprecated)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for maxMemoryRelative", "ServerConfigLimit.maxMemoryRelative", maxMemoryRelDeprecated);
            errorMessages.add(eem);
        }
    }

    @Override
    public Integer getInitialHeapMemory() {
        return initialHeapMemory;
    }

    /**
     * Checked alone; no comparison with maxMemoryRelative is made, so any pair of values that each
     * template accepts passes.
     */
    @Override
    public void setInitialHeapMemory(Integer initialHeapMemory) {
        this.initialHeapMemory = initialHeapMemory;
        if (initialHeapMemory != null && !ConfigurableValueLimits.initialHeapMemoryTemplate.isWithinLimits(initialHeapMemory)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for initialHeapMemory", "ServerConfigLimit.initialHeapMemory", initialHeapMemory);
            errorMessages.add(eem);
        }
    }

    /**
     * The getter is named isProfilingEnabled after the field and returns the Boolean wrapper, so
     * it returns null until the setter runs; callers that unbox it must allow for that.
     */
    @Override
    public Boolean isProfilingEnabled() {
        return isProfilingEnabled;
    }

    @Override
    public void setIsProfilingEnabled(Boolean isProfilingEnabled) {
        this.isProfilingEnabled = isProfilingEnabled;
    }

    @Override
    public Integer getSessionTimeout() {
        return sessionTimeout;
    }

    /**
     * Checked against its own template like the numeric settings above; no unit conversion is done
     * here.
     */
    @Override
    public void setSessionTimeout(Integer sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
        if (sessionTimeout != null && !ConfigurableValueLimits.sessionTimeoutTemplate.isWithinLimits(sessionTimeout)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for sessionTimeout", "ServerConfigLimit.sessionTimeout", sessionTimeout);
            errorMessages.add(eem);
        }
    }

    @Override
    public String getKeystorePassword() {
        return keystorePassword;
    }

    /**
     * Only a zero-length string is rejected. Null is stored without a message, and any non-empty
     * value passes with no length or content rule. For example, setKeystorePassword("") stores the
     * empty string and adds one message, while setKeystorePassword(null) stores null and adds
     * none.
     */
    @Override
    public void setKeystorePassword(String keystorePassword) {
        this.keystorePassword = keystorePassword;
        if (keystorePassword != null && keystorePassword.isEmpty()) {
            // The (Object) cast selects the (message, messageId, args) constructor the numeric
            // setters use; a String would select (messageId, String...). The key is spelled
            // "keyStorePassword", with a capital S, which differs from the field name.
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for keyStorePassword", "ServerConfigLimit.keyStorePassword", (Object) keystorePassword);
            errorMessages.add(eem);
        }
    }

    @Override
    public String getKeyManagerPassword() {
        return keyManagerPassword;
    }

    /**
     * Applies the same rule as the keystore password: an empty string adds one error, while null
     * and any non-empty value add none. The value is stored in every case.
     */
    @Override
    public void setKeyManagerPassword(String keyManagerPassword) {
        this.keyManagerPassword = keyManagerPassword;
        if (keyManagerPassword != null && keyManagerPassword.isEmpty()) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for keyManagerPassword", "ServerConfigLimit.keyManagerPassword", (Object) keyManagerPassword);
            errorMessages.add(eem);
        }
    }

    @Override
    public String getTruststorePassword() {
        return truststorePassword;
    }

    /**
     * The parameter is named trustStorePassword, and the message text and key use that capital-S
     * spelling, while the field and getter use truststorePassword.
     */
    @Override
    public void setTruststorePassword(String trustStorePassword) {
        this.truststorePassword = trustStorePassword;
        if (trustStorePassword != null && trustStorePassword.isEmpty()) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for trustStorePassword", "ServerConfigLimit.trustStorePassword", (Object) trustStorePassword);
            errorMessages.add(eem);
        }
    }

    @Override
    public String getSrFromAddress() {
        return srFromAddress;
    }

    /**
     * Stored without any check, like the other address and host strings.
     */
    @Override
    public void setSrFromAddress(String srFromAddress) {
        this.srFromAddress = srFromAddress;
    }

    @Override
    public Integer getSrHiresLeasePeriod() {
        return srHiresLeasePeriod;
    }

    /**
     * The four lease periods each use their own template. No relation between a lease period and
     * the matching update frequency is enforced in this class.
     */
    @Override
    public void setSrHiresLeasePeriod(Integer srHiresLeasePeriod) {
        this.srHiresLeasePeriod = srHiresLeasePeriod;
        if (srHiresLeasePeriod != null && !ConfigurableValueLimits.srHiresLeasePeriodTemplate.isWithinLimits(srHiresLeasePeriod)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for srHiresLeasePeriod", "ServerConfigLimit.srHiresLeasePeriod", srHiresLeasePeriod);
            errorMessages.add(eem);
        }
    }

    @Override
    public Integer getSrHourlyLeasePeriod() {
        return srHourlyLeasePeriod;
    }

    @Override
    public void setSrHourlyLeasePeriod(Integer srHourlyLeasePeriod) {
        this.srHourlyLeasePeriod = srHourlyLeasePeriod;
        if (srHourlyLeasePeriod != null && !ConfigurableValueLimits.srHourlyLeasePeriodTemplate.isWithinLimits(srHourlyLeasePeriod)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for srHourlyLeasePeriod", "ServerConfigLimit.srHourlyLeasePeriod", srHourlyLeasePeriod);
            errorMessages.add(eem);
        }
    }

    @Override
    public Integer getSrDailyLeasePeriod() {
        return srDailyLeasePeriod;
    }

    @Override
    public void setSrDailyLeasePeriod(Integer srDailyLeasePeriod) {
        this.srDailyLeasePeriod = srDailyLeasePeriod;
        if (srDailyLeasePeriod != null && !ConfigurableValueLimits.srDailyLeasePeriodTemplate.isWithinLimits(srDailyLeasePeriod)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for srDailyLeasePeriod", "ServerConfigLimit.srDailyLeasePeriod", srDailyLeasePeriod);
            errorMessages.add(eem);
        }
    }

    @Override
    public Integer getSrIoDensityLeasePeriod() {
        return srIoDensityLeasePeriod;
    }

    @Override
    public void setSrIoDensityLeasePeriod(Integer srIoDensityLeasePeriod) {
        this.srIoDensityLeasePeriod = srIoDensityLeasePeriod;
        if (srIoDensityLeasePeriod != null && !ConfigurableValueLimits.srIoDensityLeasePeriodTemplate.isWithinLimits(srIoDensityLeasePeriod)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for srIoDensityLeasePeriod", "ServerConfigLimit.srIoDensityLeasePeriod", srIoDensityLeasePeriod);
            errorMessages.add(eem);
        }
    }

    @Override
    public Integer getSrHiresUpdateFrequency() {
        return srHiresUpdateFrequency;
    }

    /**
     * The four update frequencies are checked separately from each other and from the lease
     * periods; only the single value's template decides.
     */
    @Override
    public void setSrHiresUpdateFrequency(Integer srHiresUpdateFrequency) {
        this.srHiresUpdateFrequency = srHiresUpdateFrequency;
        if (srHiresUpdateFrequency != null && !ConfigurableValueLimits.srHiresUpdateFrequencyTemplate.isWithinLimits(srHiresUpdateFrequency)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for srHiresUpdateFrequency", "ServerConfigLimit.srHiresUpdateFrequency", srHiresUpdateFrequency);
            errorMessages.add(eem);
        }
    }

    @Override
    public Integer getSrHourlyUpdateFrequency() {
        return srHourlyUpdateFrequency;
    }

    @Override
    public void setSrHourlyUpdateFrequency(Integer srHourlyUpdateFrequency) {
        this.srHourlyUpdateFrequency = srHourlyUpdateFrequency;
        if (srHourlyUpdateFrequency != null && !ConfigurableValueLimits.srHourlyUpdateFrequencyTemplate.isWithinLimits(srHourlyUpdateFrequency)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for srHourlyUpdateFrequency", "ServerConfigLimit.srHourlyUpdateFrequency", srHourlyUpdateFrequency);
            errorMessages.add(eem);
        }
    }

    @Override
    public Integer getSrDailyUpdateFrequency() {
        return srDailyUpdateFrequency;
    }

    @Override
    public void setSrDailyUpdateFrequency(Integer srDailyUpdateFrequency) {
        this.srDailyUpdateFrequency = srDailyUpdateFrequency;
        if (srDailyUpdateFrequency != null && !ConfigurableValueLimits.srDailyUpdateFrequencyTemplate.isWithinLimits(srDailyUpdateFrequency)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for srDailyUpdateFrequency", "ServerConfigLimit.srDailyUpdateFrequency", srDailyUpdateFrequency);
            errorMessages.add(eem);
        }
    }

    @Override
    public Integer getSrIoDensityUpdateFrequency() {
        return srIoDensityUpdateFrequency;
    }

    @Override
    public void setSrIoDensityUpdateFrequency(Integer srIoDensityUpdateFrequency) {
        this.srIoDensityUpdateFrequency = srIoDensityUpdateFrequency;
        if (srIoDensityUpdateFrequency != null && !ConfigurableValueLimits.srIoDensityUpdateFrequencyTemplate.isWithinLimits(srIoDensityUpdateFrequency)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for srIoDensityUpdateFrequency", "ServerConfigLimit.srIoDensityUpdateFrequency", srIoDensityUpdateFrequency);
            errorMessages.add(eem);
        }
    }

    @Override
    public Integer getSrMaxCachedHiresReports() {
        return srMaxCachedHiresReports;
    }

    /**
     * The template name orders its words differently (srMaxHiresCachedReportCountTemplate), while
     * the message key follows the field name, so the two must be changed separately. The other
     * cached-report counts follow the same split.
     */
    @Override
    public void setSrMaxCachedHiresReports(Integer srMaxCachedHiresReports) {
        this.srMaxCachedHiresReports = srMaxCachedHiresReports;
        if (srMaxCachedHiresReports != null && !ConfigurableValueLimits.srMaxHiresCachedReportCountTemplate.isWithinLimits(srMaxCachedHiresReports)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for srMaxCachedHiresReports", "ServerConfigLimit.srMaxCachedHiresReports", srMaxCachedHiresReports);
            errorMessages.add(eem);
        }
    }

    @Override
    public Integer getSrMaxCachedHourlyReports() {
        return srMaxCachedHourlyReports;
    }

    @Override
    public void setSrMaxCachedHourlyReports(Integer srMaxCachedHourlyReports) {
        this.srMaxCachedHourlyReports = srMaxCachedHourlyReports;
        if (srMaxCachedHourlyReports != null && !ConfigurableValueLimits.srMaxHourlyCachedReportCountTemplate.isWithinLimits(srMaxCachedHourlyReports)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for srMaxCachedHourlyReports", "ServerConfigLimit.srMaxCachedHourlyReports", srMaxCachedHourlyReports);
            errorMessages.add(eem);
        }
    }

    @Override
    public Integer getSrMaxCachedDailyReports() {
        return srMaxCachedDailyReports;
    }

    @Override
    public void setSrMaxCachedDailyReports(Integer srMaxCachedDailyReports) {
        this.srMaxCachedDailyReports = srMaxCachedDailyReports;
        if (srMaxCachedDailyReports != null && !ConfigurableValueLimits.srMaxDailyCachedReportCountTemplate.isWithinLimits(srMaxCachedDailyReports)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for srMaxCachedDailyReports", "ServerConfigLimit.srMaxCachedDailyReports", srMaxCachedDailyReports);
            errorMessages.add(eem);
        }
    }

    @Override
    public Integer getSrMaxCachedCustomReports() {
        return srMaxCachedCustomReports;
    }

    /**
     * This count is declared after the temp count but comes before the IoDensity and temp counts
     * in equals, hashCode and compareTo. Only the compareTo position changes results, since it
     * decides which field breaks a tie first.
     */
    @Override
    public void setSrMaxCachedCustomReports(Integer srMaxCachedCustomReports) {
        this.srMaxCachedCustomReports = srMaxCachedCustomReports;
        if (srMaxCachedCustomReports != null
                && !ConfigurableValueLimits.srMaxCustomCachedReportCountTemplate.isWithinLimits(srMaxCachedCustomReports)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for srMaxCachedCustomReports", "ServerConfigLimit.srMaxCachedCustomReports",
                    srMaxCachedCustomReports);
            errorMessages.add(eem);
        }
    }

    @Override
    public Integer getSrMaxCachedIoDensityReports() {
        return srMaxCachedIoDensityReports;
    }

    /**
     * Checked against the IoDensity count template; no total across the cached-report counts is
     * computed or limited here.
     */
    @Override
    public void setSrMaxCachedIoDensityReports(Integer srMaxCachedIoDensityReports) {
        this.srMaxCachedIoDensityReports = srMaxCachedIoDensityReports;
        if (srMaxCachedIoDensityReports != null
                && !ConfigurableValueLimits.srMaxIoDensityCachedReportCountTemplate.isWithinLimits(srMaxCachedIoDensityReports)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for srMaxCachedIoDensityReports", "ServerConfigLimit.srMaxCachedIoDensityReports",
                    srMaxCachedIoDensityReports);
            errorMessages.add(eem);
        }
    }

    @Override
    public Integer getSrMaxCachedTempReports() {
        return srMaxCachedTempReports;
    }

    /**
     * Same pattern as the other cached-report counts; each count is checked on its own template
     * only.
     */
    @Override
    public void setSrMaxCachedTempReports(Integer srMaxCachedTempReports) {
        this.srMaxCachedTempReports = srMaxCachedTempReports;
        if (srMaxCachedTempReports != null
                && !ConfigurableValueLimits.srMaxTempCachedReportCountTemplate.isWithinLimits(srMaxCachedTempReports)) {
            ExtendedErrorMessage eem = new ExtendedErrorMessage("Illegal value for srMaxCachedTempReports", "ServerConfigLimit.srMaxCachedTempReports", srMaxCachedTempReports);
            errorMessages.add(eem);
        }
    }

    @Override
    public Boolean isSystemReportsCachingEnabled() {
        return srCacheSystemReports;
    }

    /**
     * The accessor names differ from the field: isSystemReportsCachingEnabled and
     * setIsSystemReportsCachingEnabled read and write srCacheSystemReports. No check ties this
     * flag to the srMaxCached counts.
     */
    @Override
    public void setIsSystemReportsCachingEnabled(Boolean srCacheSystemReports) {
        this.srCacheSystemReports = srCacheSystemReports;
    }

    @Override
    public Boolean isCustomReportsCachingEnabled() {
        return srCacheCustomReports;
    }

    /**
     * Writes srCacheCustomReports, which the getter above exposes as
     * isCustomReportsCachingEnabled; no validation is applied.
     */
    @Override
    public void setIsCustomReportsCachingEnabled(Boolean cacheCustomReports) {
        srCacheCustomReports = cacheCustomReports;
    }

    @Override
    public String getKeystoreContents() {
        return keystoreContents;
    }

    /**
     * Store contents are kept as one String with no check, unlike the passwords, so an empty
     * string is accepted here without an error.
     */
    @Override
    public void setKeystoreContents(String keystoreContents) {
        this.keystoreContents = keystoreContents;
    }

    @Override
    public String getTruststoreContents() {
        return truststoreContents;
    }

    @Override
    public void setTruststoreContents(String truststoreContents) {
        this.truststoreContents = truststoreContents;
    }

    @Override
    public Boolean getWantClientAuth() {
        return wantClientAuth;
    }

    /**
     * The two client-auth flags are stored independently; nothing here rejects any combination of
     * wantClientAuth and needClientAuth.
     */
    @Override
    public void setWantClientAuth(Boolean wantClientAuth) {
        this.wantClientAuth = wantClientAuth;
    }

    @Override
    public Boolean getNeedClientAuth() {
        return needClientAuth;
    }

    @Override
    public void setNeedClientAuth(Boolean needClientAuth) {
        this.needClientAuth = needClientAuth;
    }

    @Override
    public Boolean getTwoFactorEnabled() {
        return twoFactorEnabled;
    }

    /**
     * Stored without a check, and it can remain null; the getter returns the wrapper as is.
     */
    @Override
    public void setTwoFactorEnabled(Boolean twoFactorEnabled) {
        this.twoFactorEnabled = twoFactorEnabled;
    }

    @Override
    public Boolean getEnableLargeDhKeys() {
        return enableLargeDhKeys;
    }

    /**
     * Stored without a check, like the other Boolean flags.
     */
    @Override
    public void setEnableLargeDhKeys(Boolean enableLargeDhKeys) {
        this.enableLargeDhKeys = enableLargeDhKeys;
    }

    /**
     * Returns the instance's own list, not a copy. Entries added by later setter calls therefore
     * appear in a list fetched earlier, and changes made through the returned list alter this
     * wrapper's errors. An empty list means no setter call so far failed its check, not that every
     * field was set.
     */
    @Override
    public List<ExtendedErrorMessage> getErrors() {
        return errorMessages;
    }

    /**
     * Hashes the same forty fields that equals compares, in the same order, so equal wrappers hash
     * alike. Because the fields are mutable, calling a setter after putting the wrapper in a
     * hash-based collection changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(webServerPort, webServerAddress, searchPort, searchAddress, maxUserTasks, resourceIndexCacheSize, cpuBoundThreadPoolSize,
                scheduledThreadPoolSize, httpsProxyHost, httpsProxyPort, maxMemoryRelative, initialHeapMemory, isProfilingEnabled, sessionTimeout, keystorePassword,
                keyManagerPassword, truststorePassword, srFromAddress, srHiresLeasePeriod, srHourlyLeasePeriod, srDailyLeasePeriod, srIoDensityLeasePeriod,
                srHiresUpdateFrequency, srHourlyUpdateFrequency, srDailyUpdateFrequency, srIoDensityUpdateFrequency, srMaxCachedHiresReports, srMaxCachedHourlyReports,
                srMaxCachedDailyReports, srMaxCachedCustomReports, srMaxCachedIoDensityReports, srMaxCachedTempReports, srCacheSystemReports, srCacheCustomReports,
                keystoreContents, truststoreContents, wantClientAuth, needClientAuth, twoFactorEnabled, enableLargeDhKeys);
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a
     * ServerConfigSetWrapperV1 even with identical settings. EqualsBuilder compares the fields
     * pairwise, treating two nulls as equal and a null against a non-null as different.
     */
    @Override
    public boolean equals(Object obj) {
        // Null and identity are tested before the class test, which would otherwise call getClass
        // on a null reference.
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        // The cast cannot fail because the runtime classes matched just above, which also gives
        // direct access to the other instance's private fields.
        ServerConfigSetWrapperV1 rhs = (ServerConfigSetWrapperV1) obj;
        return new EqualsBuilder().append(webServerPort, rhs.webServerPort).append(webServerAddress, rhs.webServerAddress).append(searchPort, rhs.searchPort)
                .append(searchAddress, rhs.searchAddress).append(maxUserTasks, rhs.maxUserTasks).append(resourceIndexCacheSize, rhs.resourceIndexCacheSize)
                .append(cpuBoundThreadPoolSize, rhs.cpuBoundThreadPoolSize).append(scheduledThreadPoolSize, rhs.scheduledThreadPoolSize)
                .append(httpsProxyHost, rhs.httpsProxyHost).append(httpsProxyPort, rhs.httpsProxyPort).append(maxMemoryRelative, rhs.maxMemoryRelative)
                .append(initialHeapMemory, rhs.initialHeapMemory).append(isProfilingEnabled, rhs.isProfilingEnabled).append(sessionTimeout, rhs.sessionTimeout)
                .append(keystorePassword, rhs.keystorePassword).append(keyManagerPassword, rhs.keyManagerPassword).append(truststorePassword, rhs.truststorePassword)
                .append(srFromAddress, rhs.srFromAddress).append(srHiresLeasePeriod, rhs.srHiresLeasePeriod).append(srHourlyLeasePeriod, rhs.srHourlyLeasePeriod)
                .append(srDailyLeasePeriod, rhs.srDailyLeasePeriod).append(srIoDensityLeasePeriod, rhs.srIoDensityLeasePeriod)
                .append(srHiresUpdateFrequency, rhs.srHiresUpdateFrequency).append(srHourlyUpdateFrequency, rhs.srHourlyUpdateFrequency)
                .append(srDailyUpdateFrequency, rhs.srDailyUpdateFrequency).append(srIoDensityUpdateFrequency, rhs.srIoDensityUpdateFrequency)
                .append(srMaxCachedHiresReports, rhs.srMaxCachedHiresReports).append(srMaxCachedHourlyReports, rhs.srMaxCachedHourlyReports)
                .append(srMaxCachedDailyReports, rhs.srMaxCachedDailyReports).append(srMaxCachedCustomReports, rhs.srMaxCachedCustomReports)
                .append(srMaxCachedIoDensityReports, rhs.srMaxCachedIoDensityReports).append(srMaxCachedTempReports, rhs.srMaxCachedTempReports)
                .append(srCacheSystemReports, rhs.srCacheSystemReports).append(srCacheCustomReports, rhs.srCacheCustomReports)
                .append(keystoreContents, rhs.keystoreContents).append(truststoreContents, rhs.truststoreContents).append(wantClientAuth, rhs.wantClientAuth)
                .append(needClientAuth, rhs.needClientAuth).append(twoFactorEnabled, rhs.twoFactorEnabled).append(enableLargeDhKeys, rhs.enableLargeDhKeys).isEquals();
    }

    /**
     * Orders field by field in the listed sequence and stops at the first difference:
     * webServerPort decides first, then webServerAddress, and so on. For example, ports 8080 and
     * 8443 give a negative result whatever the later fields hold. With CompareToBuilder, a null
     * sorts before any non-null value, Strings compare lexicographically, and Booleans put false
     * before true. For two instances of this class, zero results exactly when equals returns true.
     * The argument must not be null, since its fields are read directly.
     */
    @Override
    public int compareTo(ServerConfigSetWrapperV1 other) {
        // The identity shortcut skips the walk over forty fields; the builder would also yield
        // zero here.
        if (this == other) {
            return 0;
        }
        return new CompareToBuilder().append(webServerPort, other.webServerPort).append(webServerAddress, other.webServerAddress).append(searchPort, other.searchPort)
                .append(searchAddress, other.searchAddress).append(maxUserTasks, other.maxUserTasks).append(resourceIndexCacheSize, other.resourceIndexCacheSize)
                .append(cpuBoundThreadPoolSize, other.cpuBoundThreadPoolSize).append(scheduledThreadPoolSize, other.scheduledThreadPoolSize)
                .append(httpsProxyHost, other.httpsProxyHost).append(httpsProxyPort, other.httpsProxyPort).append(maxMemoryRelative, other.maxMemoryRelative)
                .append(initialHeapMemory, other.initialHeapMemory).append(isProfilingEnabled, other.isProfilingEnabled).append(sessionTimeout, other.sessionTimeout)
                .append(keystorePassword, other.keystorePassword).append(keyManagerPassword, other.keyManagerPassword)
                .append(truststorePassword, other.truststorePassword).append(srFromAddress, other.srFromAddress).append(srHiresLeasePeriod, other.srHiresLeasePeriod)
                .append(srHourlyLeasePeriod, other.srHourlyLeasePeriod).append(srDailyLeasePeriod, other.srDailyLeasePeriod)
                .append(srIoDensityLeasePeriod, other.srIoDensityLeasePeriod).append(srHiresUpdateFrequency, other.srHiresUpdateFrequency)
                .append(srHourlyUpdateFrequency, other.srHourlyUpdateFrequency).append(srDailyUpdateFrequency, other.srDailyUpdateFrequency)
                .append(srIoDensityUpdateFrequency, other.srIoDensityUpdateFrequency).append(srMaxCachedHiresReports, other.srMaxCachedHiresReports)
                .append(srMaxCachedHourlyReports, other.srMaxCachedHourlyReports).append(srMaxCachedDailyReports, other.srMaxCachedDailyReports)
                .append(srMaxCachedCustomReports, other.srMaxCachedCustomReports).append(srMaxCachedIoDensityReports, other.srMaxCachedIoDensityReports)
                .append(srMaxCachedTempReports, other.srMaxCachedTempReports).append(srCacheSystemReports, other.srCacheSystemReports)
                .append(srCacheCustomReports, other.srCacheCustomReports).append(keystoreContents, other.keystoreContents)
                .append(truststoreContents, other.truststoreContents).append(wantClientAuth, other.wantClientAuth).append(needClientAuth, other.needClientAuth)
                .append(twoFactorEnabled, other.twoFactorEnabled).append(enableLargeDhKeys, other.enableLargeDhKeys).toComparison();
    }
}
