/*
 * Holds a client-supplied server configuration as forty nullable settings, thirty-one of them
 * wrapped in ConfigurableValue objects. The copying constructor reads each setting from a
 * ServerConfigSetV1. Where a wrapped setting is non-null, it clones the matching
 * ConfigurableValueLimits template, calls setValue on the clone with the source value, and stores
 * the result. Boolean flags and the two store-contents strings are copied across unchanged. After
 * that, the getters and setters read and replace the stored references directly, with no template
 * involved. hashCode, equals and compareTo each visit the same forty fields, so a new setting has
 * to be added to all three.
 */
package com.hp.tpd.share.config.wrapper;

import com.hp.tpd.share.config.ConfigurableValue;
import com.hp.tpd.share.config.ConfigurableValueLimits;
import com.hp.tpd.share.config.model.ServerConfigSetV1;
import com.hp.tpd.share.config.model.ServerConfigV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;

import java.util.Objects;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * Wrapper of the ServerConfigV1 interface. Provides a strict way to restrict
 * client-writable server configuration settings.
 * <p>
 * Values copied from a {@link ServerConfigSetV1} are wrapped into
 * {@link ConfigurableValue} instances built from the templates in
 * {@link ConfigurableValueLimits}; settings not present in the source are
 * left null.
 *
 * @see ConfigurableValueLimits
 */

public class ServerConfigWrapperV1 extends BaseGetWrapper<ServerConfigWrapperV1>implements ServerConfigV1 {

	/**
	 * Each ConfigurableValue field is null until the copying constructor or its setter assigns it,
	 * so null marks a setting absent from the source or never set. Apart from the report counts,
	 * each field's template is named after the field with Template appended.
	 */
	private ConfigurableValue<Integer>		webServerPort;
	private ConfigurableValue<String>		webServerAddress;
	private ConfigurableValue<Integer>		searchPort;
	private ConfigurableValue<String>		searchAddress;
	private ConfigurableValue<Integer>		maxUserTasks;
	private ConfigurableValue<Integer>		resourceIndexCacheSize;
	private ConfigurableValue<Integer>		cpuBoundThreadPoolSize;
	private ConfigurableValue<Integer>		scheduledThreadPoolSize;
	private ConfigurableValue<String>		httpsProxyHost;
	private ConfigurableValue<Integer>		httpsProxyPort;
	private ConfigurableValue<Integer>		maxMemoryRelative;
	private ConfigurableValue<Integer>		initialHeapMemory;
	/**
	 * A plain Boolean with no template: the constructor stores whatever the source's
	 * isProfilingEnabled() returned, and null means absent.
	 */
	private Boolean							isProfilingEnabled;
	private ConfigurableValue<Integer>		sessionTimeout;
	/**
	 * Passwords take part in hashCode, equals and compareTo like every other field, so two
	 * wrappers that differ only in a password are unequal.
	 */
	private ConfigurableValue<String>		keystorePassword;
	private ConfigurableValue<String>		keyManagerPassword;
	private ConfigurableValue<String>		truststorePassword;
	private ConfigurableValue<String>		srFromAddress;
	/**
	 * Lease periods and update frequencies each come from their own template, one per report kind.
	 */
	private ConfigurableValue<Integer>		srHiresLeasePeriod;
	private ConfigurableValue<Integer>		srHourlyLeasePeriod;
	private ConfigurableValue<Integer>		srDailyLeasePeriod;
	private ConfigurableValue<Integer>		srIoDensityLeasePeriod;
	private ConfigurableValue<Integer>		srHiresUpdateFrequency;
	private ConfigurableValue<Integer>		srHourlyUpdateFrequency;
	private ConfigurableValue<Integer>		srDailyUpdateFrequency;
	private ConfigurableValue<Integer>		srIoDensityUpdateFrequency;
	/**
	 * Report-count limits are built from templates whose names put the report kind before
	 * "Cached", for example srMaxHiresCachedReportCountTemplate, so the template name does not
	 * match the field name.
	 */
	private ConfigurableValue<Integer>		srMaxCachedHiresReports;
	private ConfigurableValue<Integer>		srMaxCachedHourlyReports;
	private ConfigurableValue<Integer>		srMaxCachedDailyReports;
	private ConfigurableValue<Integer>		srMaxCachedIoDensityReports;
	private ConfigurableValue<Integer>		srMaxCachedTempReports;
	private ConfigurableValue<Integer>		srMaxCachedCustomReports;
	/**
	 * Filled from the source's isSystemReportsCachingEnabled() and
	 * isCustomReportsCachingEnabled(), but exposed here as getSystemReportsCaching and
	 * getCustomReportsCaching.
	 */
	private Boolean							srCacheSystemReports;
	private Boolean							srCacheCustomReports;
	/**
	 * Store contents are plain Strings with no ConfigurableValueLimits template, so no limits
	 * object is attached to them.
	 */
	private String							keystoreContents;
	private String							truststoreContents;
	/**
	 * These four flags are copied unchanged from the source's getters of the same names; null
	 * means unset.
	 */
	private Boolean							wantClientAuth;
	private Boolean							needClientAuth;
	private Boolean							twoFactorEnabled;
	private Boolean							enableLargeDhKeys;

	/**
	 * Leaves all forty settings null; they can then be filled only through the setters, which
	 * apply no template.
	 */
	public ServerConfigWrapperV1() {
    };

	/**
	 * config must not be null: the first getter call on it would throw NullPointerException. Each
	 * source getter runs twice, once for the null test and once for the value, so it has to return
	 * the same result both times. Example: a source whose getSearchPort() returns 9200 and whose
	 * other getters return null yields a wrapper holding the clone of searchPortTemplate after
	 * setValue(9200), with null in every other field.
	 */
	public ServerConfigWrapperV1(ServerConfigSetV1 config) {
		if (config.getWebServerPort() != null) {
			// setValue is called on the clone, not on the shared template, and its return value is
			// what gets stored. The null test above keeps null from ever being passed to setValue.
			this.webServerPort = ConfigurableValueLimits.webServerPortTemplate.clone().setValue(config.getWebServerPort());
		}
		if (config.getWebServerAddress() != null) {
			this.webServerAddress = ConfigurableValueLimits.webServerAddressTemplate.clone().setValue(config.getWebServerAddress());
		}
		if (config.getSearchPort() != null) {
			this.searchPort = ConfigurableValueLimits.searchPortTemplate.clone().setValue(config.getSearchPort());
		}
		if (config.getSearchAddress() != null) {
			this.searchAddress = ConfigurableValueLimits.searchAddressTemplate.clone().setValue(config.getSearchAddress());
		}
		if (config.getMaxUserTasks() != null) {
			this.maxUserTasks = ConfigurableValueLimits.maxUserTasksTemplate.clone().setValue(config.getMaxUserTasks());
		}
		if (config.getResourceIndexCacheSize() != null) {
			this.resourceIndexCacheSize = ConfigurableValueLimits.resourceIndexCacheSizeTemplate.clone().setValue(config.getResourceIndexCacheSize());
		}
		if (config.getCpuBoundThreadPoolSize() != null) {
			this.cpuBoundThreadPoolSize = ConfigurableValueLimits.cpuBoundThreadPoolSizeTemplate.clone().setValue(config.getCpuBoundThreadPoolSize());
		}
		if (config.getScheduledThreadPoolSize() != null) {
			this.scheduledThreadPoolSize = ConfigurableValueLimits.scheduledThreadPoolSizeTemplate.clone().setValue(config.getScheduledThreadPoolSize());
		}
		if (config.getHttpsProxyHost() != null) {
			this.httpsProxyHost = ConfigurableValueLimits.httpsProxyHostTemplate.clone().setValue(config.getHttpsProxyHost());
		}
		if (config.getHttpsProxyPort() != null) {
			this.httpsProxyPort = ConfigurableValueLimits.httpsProxyPortTemplate.clone().setValue(config.getHttpsProxyPort());
		}
		if (config.getMaxMemoryRelative() != null) {
			this.maxMemoryRelative = ConfigurableValueLimits.maxMemoryRelativeTemplate.clone().setValue(config.getMaxMemoryRelative());
		}
		if (config.getInitialHeapMemory() != null) {
			this.initialHeapMemory = ConfigurableValueLimits.initialHeapMemoryTemplate.clone().setValue(config.getInitialHeapMemory());
		}
		// Flags take no template; the Boolean reference from the source is stored directly.
		if (config.isProfilingEnabled() != null) {
			this.isProfilingEnabled = config.isProfilingEnabled();
		}
		if (config.getSessionTimeout() != null) {
			this.sessionTimeout = ConfigurableValueLimits.sessionTimeoutTemplate.clone().setValue(config.getSessionTimeout());
		}
		if (config.getKeystorePassword() != null) {
			this.keystorePassword = ConfigurableValueLimits.keystorePasswordTemplate.clone().setValue(config.getKeystorePassword());
		}
		if (config.getKeyManagerPassword() != null) {
			this.keyManagerPassword = ConfigurableValueLimits.keyManagerPasswordTemplate.clone().setValue(config.getKeyManagerPassword());
		}
		if (config.getTruststorePassword() != null) {
			this.truststorePassword = ConfigurableValueLimits.truststorePasswordTemplate.clone().setValue(config.getTruststorePassword());
		}
		if (config.getSrFromAddress() != null) {
			this.srFromAddress = ConfigurableValueLimits.srFromAddressTemplate.clone().setValue(config.getSrFromAddress());
		}
		if (config.getSrHiresLeasePeriod() != null) {
			this.srHiresLeasePeriod = ConfigurableValueLimits.srHiresLeasePeriodTemplate.clone().setValue(config.getSrHiresLeasePeriod());
		}
		if (config.getSrHourlyLeasePeriod() != null) {
			this.srHourlyLeasePeriod = ConfigurableValueLimits.srHourlyLeasePeriodTemplate.clone().setValue(config.getSrHourlyLeasePeriod());
		}
		if (config.getSrDailyLeasePeriod() != null) {
			this.srDailyLeasePeriod = ConfigurableValueLimits.srDailyLeasePeriodTemplate.clone().setValue(config.getSrDailyLeasePeriod());
		}
		if (config.getSrIoDensityLeasePeriod() != null) {
			this.srIoDensityLeasePeriod = ConfigurableValueLimits.srIoDensityLeasePeriodTemplate.clone().setValue(config.getSrIoDensityLeasePeriod());
		}
		if (config.getSrHiresUpdateFrequency() != null) {
			this.srHiresUpdateFrequency = ConfigurableValueLimits.srHiresUpdateFrequencyTemplate.clone().setValue(config.getSrHiresUpdateFrequency());
		}
		if (config.getSrHourlyUpdateFrequency() != null) {
			this.srHourlyUpdateFrequency = ConfigurableValueLimits.srHourlyUpdateFrequencyTemplate.clone().setValue(config
					.getSrHourlyUpdateFrequency());
		}
		if (config.getSrDailyUpdateFrequency() != null) {
			this.srDailyUpdateFrequency = ConfigurableValueLimits.srDailyUpdateFrequencyTemplate.clone().setValue(config.getSrDailyUpdateFrequency());
		}
		if (config.getSrIoDensityUpdateFrequency() != null) {
			this.srIoDensityUpdateFrequency = ConfigurableValueLimits.srIoDensityUpdateFrequencyTemplate.clone().setValue(config
					.getSrIoDensityUpdateFrequency());
		}
		if (config.getSrMaxCachedHiresReports() != null) {
			// This block and the next four use the report-count templates whose names differ in
			// word order from the field they fill.
			this.srMaxCachedHiresReports = ConfigurableValueLimits.srMaxHiresCachedReportCountTemplate.clone().setValue(config
					.getSrMaxCachedHiresReports());
		}
		if (config.getSrMaxCachedHourlyReports() != null) {
			this.srMaxCachedHourlyReports = ConfigurableValueLimits.srMaxHourlyCachedReportCountTemplate.clone().setValue(config
					.getSrMaxCachedHourlyReports());
		}
		if (config.getSrMaxCachedDailyReports() != null) {
			this.srMaxCachedDailyReports = ConfigurableValueLimits.srMaxDailyCachedReportCountTemplate.clone().setValue(config
					.getSrMaxCachedDailyReports());
		}
		if (config.getSrMaxCachedIoDensityReports() != null) {
			this.srMaxCachedIoDensityReports = ConfigurableValueLimits.srMaxIoDensityCachedReportCountTemplate.clone().setValue(config
					.getSrMaxCachedIoDensityReports());
		}
		if (config.getSrMaxCachedTempReports() != null) {
			this.srMaxCachedTempReports = ConfigurableValueLimits.srMaxTempCachedReportCountTemplate.clone().setValue(config.getSrMaxCachedTempReports());
		}
		// Both caching flags are copied before the custom report count; the blocks are
		// independent, so their order does not affect the result.
		if (config.isSystemReportsCachingEnabled() != null) {
			this.srCacheSystemReports = config.isSystemReportsCachingEnabled();
		}
		if (config.isCustomReportsCachingEnabled() != null) {
			this.srCacheCustomReports = config.isCustomReportsCachingEnabled();
		}
		if (config.getSrMaxCachedCustomReports() != null) {
			this.srMaxCachedCustomReports = ConfigurableValueLimits.srMaxCustomCachedReportCountTemplate.clone().setValue(config
					.getSrMaxCachedCustomReports());
		}
		// The same String reference is stored, with no template or limit check.
		if (config.getKeystoreContents() != null) {
			this.keystoreContents = config.getKeystoreContents();
		}
		if (config.getTruststoreContents() != null) {
			this.truststoreContents = config.getTruststoreContents();
		}
		if (config.getWantClientAuth() != null) {
			this.wantClientAuth = config.getWantClientAuth();
		}
		if (config.getNeedClientAuth() != null) {
			this.needClientAuth = config.getNeedClientAuth();
		}
		if (config.getTwoFactorEnabled() != null) {
			this.twoFactorEnabled = config.getTwoFactorEnabled();
		}
		if (config.getEnableLargeDhKeys() != null) {
			this.enableLargeDhKeys = config.getEnableLargeDhKeys();
		}
	}

	/**
	 * Getters return the stored reference itself, not a copy, and return null for any setting that
	 * was never set.
	 */
	@Override
	public ConfigurableValue<Integer> getWebServerPort() {
		return this.webServerPort;
	}

	/**
	 * Setters store the given ConfigurableValue as it is, including null. Unlike the copying
	 * constructor, no template is cloned and nothing from ConfigurableValueLimits is applied.
	 */
	@Override
	public void setWebServerPort(ConfigurableValue<Integer> webServerPort) {
		this.webServerPort = webServerPort;
	}

	@Override
	public ConfigurableValue<String> getWebServerAddress() {
		return this.webServerAddress;
	}

	@Override
	public void setWebServerAddress(ConfigurableValue<String> webServerAddress) {
		this.webServerAddress = webServerAddress;
	}

	@Override
	public ConfigurableValue<Integer> getSearchPort() {
		return this.searchPort;
	}

	@Override
	public void setSearchPort(ConfigurableValue<Integer> searchPort) {
		this.searchPort = searchPort;
	}

	@Override
	public ConfigurableValue<String> getSearchAddress() {
		return this.searchAddress;
	}

	@Override
	public void setSearchAddress(ConfigurableValue<String> searchAddress) {
		this.searchAddress = searchAddress;
	}

	@Override
	public ConfigurableValue<Integer> getMaxUserTasks() {
		return this.maxUserTasks;
	}

	@Override
	public void setMaxUserTasks(ConfigurableValue<Integer> maxUserTasks) {
		this.maxUserTasks = maxUserTasks;
	}

	@Override
	public ConfigurableValue<Integer> getResourceIndexCacheSize() {
		return this.resourceIndexCacheSize;
	}

	@Override
	public void setResourceIndexCacheSize(ConfigurableValue<Integer> resourceIndexCacheSize) {
		this.resourceIndexCacheSize = resourceIndexCacheSize;
	}

	@Override
	public ConfigurableValue<Integer> getCpuBoundThreadPoolSize() {
		return this.cpuBoundThreadPoolSize;
	}

	@Override
	public void setCpuBoundThreadPoolSize(ConfigurableValue<Integer> cpuBoundThreadPoolSize) {
		this.cpuBoundThreadPoolSize = cpuBoundThreadPoolSize;
	}

	@Override
	public ConfigurableValue<Integer> getScheduledThreadPoolSize() {
		return this.scheduledThreadPoolSize;
	}

	@Override
	public void setScheduledThreadPoolSize(ConfigurableValue<Integer> scheduledThreadPoolSize) {
		this.scheduledThreadPoolSize = scheduledThreadPoolSize;
	}

	@Override
	public ConfigurableValue<String> getHttpsProxyHost() {
		return this.httpsProxyHost;
	}

	@Override
	public void setHttpsProxyHost(ConfigurableValue<String> httpsProxyHost) {
		this.httpsProxyHost = httpsProxyHost;
	}

	@Override
	public ConfigurableValue<Integer> getHttpsProxyPort() {
		return this.httpsProxyPort;
	}

	@Override
	public void setHttpsProxyPort(ConfigurableValue<Integer> httpsProxyPort) {
		this.httpsProxyPort = httpsProxyPort;
	}

	@Override
	public ConfigurableValue<Integer> getMaxMemoryRelative() {
		return this.maxMemoryRelative;
	}

	@Override
	public void setMaxMemoryRelative(ConfigurableValue<Integer> maxMemoryRelative) {
		this.maxMemoryRelative = maxMemoryRelative;
	}

	@Override
	public ConfigurableValue<Integer> getInitialHeapMemory() {
		return this.initialHeapMemory;
	}

	@Override
	public void setInitialHeapMemory(ConfigurableValue<Integer> initialHeapMemory) {
		this.initialHeapMemory = initialHeapMemory;
	}

	/**
	 * Read side of the profiling flag; its setter is named setIsProfilingEnabled, after the field
	 * rather than after this getter.
	 */
	@Override
	public Boolean isProfilingEnabled() {
		return this.isProfilingEnabled;
	}

	@Override
	public void setIsProfilingEnabled(Boolean isProfilingEnabled) {
		this.isProfilingEnabled = isProfilingEnabled;
	}

	@Override
	public ConfigurableValue<Integer> getSessionTimeout() {
		return this.sessionTimeout;
	}

	@Override
	public void setSessionTimeout(ConfigurableValue<Integer> sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	/**
	 * Returns the password wrapper itself, so any change made through it also shows in this
	 * wrapper's hashCode, equals and compareTo results.
	 */
	@Override
	public ConfigurableValue<String> getKeystorePassword() {
		return this.keystorePassword;
	}

	@Override
	public void setKeystorePassword(ConfigurableValue<String> keystorePassword) {
		this.keystorePassword = keystorePassword;
	}

	@Override
	public ConfigurableValue<String> getKeyManagerPassword() {
		return this.keyManagerPassword;
	}

	@Override
	public void setKeyManagerPassword(ConfigurableValue<String> keyManagerPassword) {
		this.keyManagerPassword = keyManagerPassword;
	}

	@Override
	public ConfigurableValue<String> getTruststorePassword() {
		return this.truststorePassword;
	}

	@Override
	public void setTruststorePassword(ConfigurableValue<String> truststorePassword) {
		this.truststorePassword = truststorePassword;
	}

	@Override
	public ConfigurableValue<String> getSrFromAddress() {
		return this.srFromAddress;
	}

	@Override
	public void setSrFromAddress(ConfigurableValue<String> srFromAddress) {
		this.srFromAddress = srFromAddress;
	}

	@Override
	public ConfigurableValue<Integer> getSrHiresLeasePeriod() {
		return this.srHiresLeasePeriod;
	}

	@Override
	public void setSrHiresLeasePeriod(ConfigurableValue<Integer> srHiresLeasePeriod) {
		this.srHiresLeasePeriod = srHiresLeasePeriod;
	}

	@Override
	public ConfigurableValue<Integer> getSrHourlyLeasePeriod() {
		return this.srHourlyLeasePeriod;
	}

	@Override
	public void setSrHourlyLeasePeriod(ConfigurableValue<Integer> srHourlyLeasePeriod) {
		this.srHourlyLeasePeriod = srHourlyLeasePeriod;
	}

	@Override
	public ConfigurableValue<Integer> getSrDailyLeasePeriod() {
		return this.srDailyLeasePeriod;
	}

	@Override
	public void setSrDailyLeasePeriod(ConfigurableValue<Integer> srDailyLeasePeriod) {
		this.srDailyLeasePeriod = srDailyLeasePeriod;
	}

	@Override
	public ConfigurableValue<Integer> getSrIoDensityLeasePeriod() {
		return this.srIoDensityLeasePeriod;
	}

	@Override
	public void setSrIoDensityLeasePeriod(ConfigurableValue<Integer> srIoDensityLeasePeriod) {
		this.srIoDensityLeasePeriod = srIoDensityLeasePeriod;
	}

	@Override
	public ConfigurableValue<Integer> getSrHiresUpdateFrequency() {
		return this.srHiresUpdateFrequency;
	}

	@Override
	public void setSrHiresUpdateFrequency(ConfigurableValue<Integer> srHiresUpdateFrequency) {
		this.srHiresUpdateFrequency = srHiresUpdateFrequency;
	}

	@Override
	public ConfigurableValue<Integer> getSrHourlyUpdateFrequency() {
		return this.srHourlyUpdateFrequency;
	}

	@Override
	public void setSrHourlyUpdateFrequency(ConfigurableValue<Integer> srHourlyUpdateFrequency) {
		this.srHourlyUpdateFrequency = srHourlyUpdateFrequency;
	}

	@Override
	public ConfigurableValue<Integer> getSrDailyUpdateFrequency() {
		return this.srDailyUpdateFrequency;
	}

	@Override
	public void setSrDailyUpdateFrequency(ConfigurableValue<Integer> srDailyUpdateFrequency) {
		this.srDailyUpdateFrequency = srDailyUpdateFrequency;
	}

	@Override
	public ConfigurableValue<Integer> getSrIoDensityUpdateFrequency() {
		return this.srIoDensityUpdateFrequency;
	}

	@Override
	public void setSrIoDensityUpdateFrequency(ConfigurableValue<Integer> srIoDensityUpdateFrequency) {
		this.srIoDensityUpdateFrequency = srIoDensityUpdateFrequency;
	}

	@Override
	public ConfigurableValue<Integer> getSrMaxCachedHiresReports() {
		return this.srMaxCachedHiresReports;
	}

	@Override
	public void setSrMaxCachedHiresReports(ConfigurableValue<Integer> srMaxCachedHiresReports) {
		this.srMaxCachedHiresReports = srMaxCachedHiresReports;
	}

	@Override
	public ConfigurableValue<Integer> getSrMaxCachedHourlyReports() {
		return this.srMaxCachedHourlyReports;
	}

	@Override
	public void setSrMaxCachedHourlyReports(ConfigurableValue<Integer> srMaxCachedHourlyReports) {
		this.srMaxCachedHourlyReports = srMaxCachedHourlyReports;
	}

	@Override
	public ConfigurableValue<Integer> getSrMaxCachedDailyReports() {
		return this.srMaxCachedDailyReports;
	}

	@Override
	public void setSrMaxCachedDailyReports(ConfigurableValue<Integer> srMaxCachedDailyReports) {
		this.srMaxCachedDailyReports = srMaxCachedDailyReports;
	}

	@Override
	public ConfigurableValue<Integer> getSrMaxCachedIoDensityReports() {
		return this.srMaxCachedIoDensityReports;
	}

	@Override
	public void setSrMaxCachedIoDensityReports(ConfigurableValue<Integer> srMaxCachedIoDensityReports) {
		this.srMaxCachedIoDensityReports = srMaxCachedIoDensityReports;
	}

	@Override
	public ConfigurableValue<Integer> getSrMaxCachedTempReports() {
		return this.srMaxCachedTempReports;
	}

	@Override
	public void setSrMaxCachedTempReports(ConfigurableValue<Integer> srMaxCachedTempReports) {
		this.srMaxCachedTempReports = srMaxCachedTempReports;
	}

	/**
	 * Returns srCacheSystemReports, which the constructor fills from the source's
	 * isSystemReportsCachingEnabled().
	 */
	@Override
	public Boolean getSystemReportsCaching() {
		return srCacheSystemReports;
	}

	@Override
	public void setSystemReportsCaching(Boolean srCacheSystemReports) {
		this.srCacheSystemReports = srCacheSystemReports;
	}

	/**
	 * Returns srCacheCustomReports, which the constructor fills from the source's
	 * isCustomReportsCachingEnabled().
	 */
	@Override
	public Boolean getCustomReportsCaching() {
		return srCacheCustomReports;
	}

	@Override
	public void setCustomReportsCaching(Boolean cacheCustomReports) {
		this.srCacheCustomReports = cacheCustomReports;
	}

	@Override
	public ConfigurableValue<Integer> getSrMaxCachedCustomReports() {
		return srMaxCachedCustomReports;
	}

	/**
	 * The custom report count is stored independently of the custom caching flag; nothing in this
	 * class ties one to the other.
	 */
	@Override
	public void setSrMaxCachedCustomReports(ConfigurableValue<Integer> srMaxCachedCustomReports) {
		this.srMaxCachedCustomReports = srMaxCachedCustomReports;
	}

	/**
	 * Returns the raw store-contents string held since construction or since the last call to the
	 * setter.
	 */
	@Override
	public String getKeystoreContents() {
		return this.keystoreContents;
	}

	@Override
	public void setKeystoreContents(String keystoreContents) {
		this.keystoreContents = keystoreContents;
	}

	@Override
	public String getTruststoreContents() {
		return this.truststoreContents;
	}

	@Override
	public void setTruststoreContents(String truststoreContents) {
		this.truststoreContents = truststoreContents;
	}

	@Override
	public Boolean getWantClientAuth() {
		return wantClientAuth;
	}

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
	 * Like every setter here, it accepts null, after which getTwoFactorEnabled returns null rather
	 * than false.
	 */
	@Override
	public void setTwoFactorEnabled(Boolean twoFactorEnabled) {
		this.twoFactorEnabled = twoFactorEnabled;
	}

	@Override
	public Boolean getEnableLargeDhKeys() {
		return enableLargeDhKeys;
	}

	@Override
	public void setEnableLargeDhKeys(Boolean enableLargeDhKeys) {
		this.enableLargeDhKeys = enableLargeDhKeys;
	}

	/**
	 * Combines all forty fields with Objects.hash in declaration order: null fields count as zero,
	 * and each non-null field contributes its own hashCode. Every field hashed here is also
	 * compared in equals, which keeps equal wrappers hashing alike. Example: two wrappers built
	 * from a source whose getters all return null hold only null fields and so produce the same
	 * hash.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(this.webServerPort, this.webServerAddress, this.searchPort, this.searchAddress, this.maxUserTasks,
			this.resourceIndexCacheSize, this.cpuBoundThreadPoolSize, this.scheduledThreadPoolSize, this.httpsProxyHost, this.httpsProxyPort,
			this.maxMemoryRelative, this.initialHeapMemory, this.isProfilingEnabled, this.sessionTimeout, this.keystorePassword,
			this.keyManagerPassword, this.truststorePassword, this.srFromAddress, this.srHiresLeasePeriod, this.srHourlyLeasePeriod,
			this.srDailyLeasePeriod, this.srIoDensityLeasePeriod, this.srHiresUpdateFrequency, this.srHourlyUpdateFrequency,
			this.srDailyUpdateFrequency, this.srIoDensityUpdateFrequency, this.srMaxCachedHiresReports, this.srMaxCachedHourlyReports,
			this.srMaxCachedDailyReports, this.srMaxCachedIoDensityReports, this.srMaxCachedTempReports, this.srMaxCachedCustomReports,
			this.srCacheSystemReports, this.srCacheCustomReports, this.keystoreContents, this.truststoreContents, this.wantClientAuth,
			this.needClientAuth, this.twoFactorEnabled, this.enableLargeDhKeys);
	}

	/**
	 * Requires an exact class match, so an instance of a subclass never equals an instance of this
	 * class, whatever its fields hold.
	 */
	@Override
	public boolean equals(Object obj) {
		// The null check comes first so that calling getClass on obj below cannot throw.
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (obj.getClass() != getClass()) {
			return false;
		}
		// The cast cannot fail after the class test. Fields are read straight from rhs, not
		// through its getters.
		ServerConfigWrapperV1 rhs = (ServerConfigWrapperV1) obj;
		// EqualsBuilder treats two nulls as equal and one null as unequal, and compares non-null
		// pairs with equals. Once a pair differs, later pairs no longer change the result. The
		// custom report count is checked out of declaration order, which has no effect on
		// equality.
		return new EqualsBuilder().append(this.webServerPort, rhs.webServerPort).append(this.webServerAddress, rhs.webServerAddress)
			.append(this.searchPort, rhs.searchPort).append(this.searchAddress, rhs.searchAddress).append(this.maxUserTasks, rhs.maxUserTasks)
			.append(this.resourceIndexCacheSize, rhs.resourceIndexCacheSize).append(this.cpuBoundThreadPoolSize, rhs.cpuBoundThreadPoolSize)
			.append(this.scheduledThreadPoolSize, rhs.scheduledThreadPoolSize).append(this.httpsProxyHost, rhs.httpsProxyHost)
			.append(this.httpsProxyPort, rhs.httpsProxyPort).append(this.maxMemoryRelative, rhs.maxMemoryRelative)
			.append(this.initialHeapMemory, rhs.initialHeapMemory).append(this.isProfilingEnabled, rhs.isProfilingEnabled)
			.append(this.sessionTimeout, rhs.sessionTimeout).append(this.keystorePassword, rhs.keystorePassword)
			.append(this.keyManagerPassword, rhs.keyManagerPassword).append(this.truststorePassword, rhs.truststorePassword)
			.append(this.srFromAddress, rhs.srFromAddress).append(this.srHiresLeasePeriod, rhs.srHiresLeasePeriod)
			.append(this.srHourlyLeasePeriod, rhs.srHourlyLeasePeriod).append(this.srDailyLeasePeriod, rhs.srDailyLeasePeriod)
			.append(this.srIoDensityLeasePeriod, rhs.srIoDensityLeasePeriod).append(this.srHiresUpdateFrequency, rhs.srHiresUpdateFrequency)
			.append(this.srHourlyUpdateFrequency, rhs.srHourlyUpdateFrequency).append(this.srDailyUpdateFrequency, rhs.srDailyUpdateFrequency)
			.append(this.srIoDensityUpdateFrequency, rhs.srIoDensityUpdateFrequency)
			.append(this.srMaxCachedHiresReports, rhs.srMaxCachedHiresReports)
			.append(this.srMaxCachedHourlyReports, rhs.srMaxCachedHourlyReports)
			.append(this.srMaxCachedCustomReports, rhs.srMaxCachedCustomReports)
			.append(this.srMaxCachedDailyReports, rhs.srMaxCachedDailyReports)
			.append(this.srMaxCachedIoDensityReports, rhs.srMaxCachedIoDensityReports)
			.append(this.srMaxCachedTempReports, rhs.srMaxCachedTempReports).append(this.srCacheSystemReports, rhs.srCacheSystemReports)
			.append(this.srCacheCustomReports, rhs.srCacheCustomReports).append(this.keystoreContents, rhs.keystoreContents)
			.append(this.truststoreContents, rhs.truststoreContents).append(this.wantClientAuth, rhs.wantClientAuth)
			.append(this.needClientAuth, rhs.needClientAuth).append(this.twoFactorEnabled, rhs.twoFactorEnabled)
			.append(this.enableLargeDhKeys, rhs.enableLargeDhKeys).isEquals();
	}

	/**
	 * Orders wrappers field by field in the listed order: the first pair that differs decides the
	 * sign, and later fields matter only on ties. CompareToBuilder ranks null below non-null and
	 * casts non-null values to Comparable, so every field type compared here has to implement
	 * Comparable or a ClassCastException follows. Example: if this.webServerPort is null and
	 * other.webServerPort is not, the result is negative whatever the other thirty-nine fields
	 * hold.
	 */
	@Override
	public int compareTo(ServerConfigWrapperV1 other) {
		// Identity shortcut. A null other is not caught here; it fails with NullPointerException
		// when its first field is read.
		if (this == other) {
			return 0;
		}
		// srMaxCachedCustomReports is compared right after the hourly count, ahead of the daily,
		// IoDensity and temp counts, so it takes priority over them when all earlier fields tie.
		// Reordering these appends changes how sorted collections arrange wrappers.
		return new CompareToBuilder().append(this.webServerPort, other.webServerPort).append(this.webServerAddress, other.webServerAddress)
			.append(this.searchPort, other.searchPort).append(this.searchAddress, other.searchAddress).append(this.maxUserTasks, other.maxUserTasks)
			.append(this.resourceIndexCacheSize, other.resourceIndexCacheSize).append(this.cpuBoundThreadPoolSize, other.cpuBoundThreadPoolSize)
			.append(this.scheduledThreadPoolSize, other.scheduledThreadPoolSize).append(this.httpsProxyHost, other.httpsProxyHost)
			.append(this.httpsProxyPort, other.httpsProxyPort).append(this.maxMemoryRelative, other.maxMemoryRelative)
			.append(this.initialHeapMemory, other.initialHeapMemory).append(this.isProfilingEnabled, other.isProfilingEnabled)
			.append(this.sessionTimeout, other.sessionTimeout).append(this.keystorePassword, other.keystorePassword)
			.append(this.keyManagerPassword, other.keyManagerPassword).append(this.truststorePassword, other.truststorePassword)
			.append(this.srFromAddress, other.srFromAddress).append(this.srHiresLeasePeriod, other.srHiresLeasePeriod)
			.append(this.srHourlyLeasePeriod, other.srHourlyLeasePeriod).append(this.srDailyLeasePeriod, other.srDailyLeasePeriod)
			.append(this.srIoDensityLeasePeriod, other.srIoDensityLeasePeriod).append(this.srHiresUpdateFrequency, other.srHiresUpdateFrequency)
			.append(this.srHourlyUpdateFrequency, other.srHourlyUpdateFrequency).append(this.srDailyUpdateFrequency, other.srDailyUpdateFrequency)
			.append(this.srIoDensityUpdateFrequency, other.srIoDensityUpdateFrequency)
			.append(this.srMaxCachedHiresReports, other.srMaxCachedHiresReports)
			.append(this.srMaxCachedHourlyReports, other.srMaxCachedHourlyReports)
			.append(this.srMaxCachedCustomReports, other.srMaxCachedCustomReports)
			.append(this.srMaxCachedDailyReports, other.srMaxCachedDailyReports)
			.append(this.srMaxCachedIoDensityReports, other.srMaxCachedIoDensityReports)
			.append(this.srMaxCachedTempReports, other.srMaxCachedTempReports).append(this.srCacheSystemReports, other.srCacheSystemReports)
			.append(this.srCacheCustomReports, other.srCacheCustomReports).append(this.keystoreContents, other.keystoreContents)
			.append(this.truststoreContents, other.truststoreContents).append(this.wantClientAuth, other.wantClientAuth)
			.append(this.needClientAuth, other.needClientAuth).append(this.twoFactorEnabled, other.twoFactorEnabled)
			.append(this.enableLargeDhKeys, other.enableLargeDhKeys).toComparison();
	}

}
