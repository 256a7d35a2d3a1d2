/*
 * Reads and writes a server's settings spread over several files: a properties file under the base
 * directory, an optional service-wrapper .conf file holding JVM memory options, two Jetty XML
 * files holding the HTTPS connector and SSL context, and the keystore and truststore files.
 * getServerConfig gathers all of these into one ServerConfigWrapperV1 whose values are built from
 * the templates in ConfigurableValueLimits. updateServerConfig writes Jetty settings first, then
 * the properties file, then the wrapper file, and then reads everything back, so callers receive
 * what actually landed on disk. getLegacyServerConfig reads older installations whose layout is
 * chosen by which files exist and by the installed version string.
 */
package com.hp.tpd.share.config;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.JettyXmlEditor;
import com.hp.tpd.share.PropertiesEditor;
import com.hp.tpd.share.ServerConfig;
import com.hp.tpd.share.config.model.ServerConfigSetV1;
import com.hp.tpd.share.config.model.ServerConfigV1;
import com.hp.tpd.share.config.wrapper.ServerConfigSetWrapperV1;
import com.hp.tpd.share.config.wrapper.ServerConfigWrapperV1;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.file.FileUtils;
import com.tpd.inform.data.exception.TPDException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.jetty.util.security.Password;

/**
 * Stateless helper: every method is static, and each read or write goes straight to the files, so
 * two calls see each other's changes only through the disk.
 */
public class ServerConfigUtil {

    /**
     * Resolved against ServerConfig.getSsmcBaseDirectory(), unlike the two wrapper paths below.
     */
    private static final String SSMC_CONFIG_FILE_PATH = "resources/ssmc.properties";
    
    /**
     * Relative path with no parent directory, so java.io.File resolves it against the process
     * working directory, not the base directory.
     */
    private static final String WINDOWS_WRAPPER_CONFIG = "../yajsw/conf/wrapperWin.conf";
    
    /**
     * Checked only when the Windows wrapper file is absent; see getWrapperConfigFilename.
     */
    private static final String LINUX_WRAPPER_CONFIG = "../yajsw/conf/wrapperLinux.conf";
    
    private static final String JETTY_SSL_XML_FILE = "etc/jetty-ssl.xml";
    
    private static final String JETTY_SSL_CONTEXT_XML_FILE = "etc/jetty-ssl-context.xml";
    
    /**
     * Read only by the legacy path when start.d/gzip.ini is absent; it supplies the https.port
     * key.
     */
    private static final String HTTPS_INI_FILE_PATH = "start.d/https.ini";
    
    /**
     * Read only by the legacy path; on 2.0 installs it supplies the three store password keys.
     */
    private static final String SSL_INI_FILE_PATH = "start.d/ssl.ini";

    /**
     * Builds a full configuration snapshot from disk. The properties file must exist and be
     * readable, or the IOException is wrapped in BaseException. The wrapper file is optional: if
     * none is found, its Properties stays empty and the JVM memory values come back null.
     */
    public static ServerConfigV1 getServerConfig() throws BaseException {

        // get properties from ssmc.properties
        Properties ssmcProperties = new Properties();

        // The two-argument File constructor places the relative path under the base directory.
        File ssmcFile = new File(ServerConfig.getSsmcBaseDirectory(), SSMC_CONFIG_FILE_PATH);

        // try-with-resources closes the stream even when load() throws.
        try (FileInputStream fis = new FileInputStream(ssmcFile)) {

            ssmcProperties.load(fis);
        } catch (IOException ex) {
            throw new BaseException(ex);
        }

        // get properties from wrapper .conf
        Properties wrapperProperties = new Properties();

        // Returns null when neither wrapper file exists on disk.
        String wrapperFileName = getWrapperConfigFilename();

        if (wrapperFileName != null) {
            // The name is relative, so it opens against the working directory, as the exists()
            // check in getWrapperConfigFilename did.
            try (FileInputStream fis = new FileInputStream(wrapperFileName)) {

                // Any other IOException, such as a read failure, is still rethrown as
                // BaseException.
                wrapperProperties.load(fis);
            } catch (FileNotFoundException ex) {

                // ignore
            } catch (IOException ex) {

                throw new BaseException(ex);
            }
        }

        // The three readers below each fill separate fields of this one object, so their order
        // only decides which failure is reported first.
        ServerConfigWrapperV1 config = new ServerConfigWrapperV1();

        getJettyParameters(config);

        getSsmcServerProperties(ssmcProperties, config);

        getJvmParameters(wrapperProperties, config);

        return config;
    }

    /**
     * Entry point for a JSON request: the parameters are converted to the set model and wrapped so
     * the generic overload can read them through the ServerConfigV1 getters.
     */
    public static ServerConfigV1 updateServerConfig(JsonActionParameters<ServerConfigSetV1> parameters,
            boolean updateKeystores) throws BaseException {

        ServerConfigSetV1 config = parameters.convert(ServerConfigSetWrapperV1.class);

        ServerConfigV1 wrapper = new ServerConfigWrapperV1(config);

        return updateServerConfig(wrapper, updateKeystores);
    }

    /**
     * Writes are applied in sequence with no rollback. If the properties write fails, the Jetty
     * changes already made stay on disk. The return value is a fresh getServerConfig() read, not
     * the input, so values that were skipped or rewritten (such as passwords turned into OBF:
     * form) appear as stored.
     */
    public static ServerConfigV1 updateServerConfig(ServerConfigV1 config, boolean updateKeystores) throws BaseException {

        setJettyParameters(config, updateKeystores);

        setSsmcProperties(config);

        setWrapperConfigParameters(config);

        return getServerConfig();
    }

    /**
     * Each entry calls clone() on a shared template from ConfigurableValueLimits and sets the
     * value on the result, so the template itself is not given the value. The last argument of
     * each getter is the default used when the key is absent. A null default means "not
     * configured", which setSsmcProperties later treats as "leave the file alone".
     */
    private static void getSsmcServerProperties(Properties ssmcProperties, ServerConfigWrapperV1 config) {

        config.setResourceIndexCacheSize(
                ConfigurableValueLimits.resourceIndexCacheSizeTemplate.clone().setValue(PropertiesEditor.getValueAsInteger(ssmcProperties,
                        "system.resource.cache.size", 40)));

        // new Integer(100) boxes the same default that a literal 100 would autobox to.
        config.setMaxUserTasks(ConfigurableValueLimits.maxUserTasksTemplate.clone()
                .setValue(PropertiesEditor.getValueAsInteger(ssmcProperties, "system.maxUserTasks", new Integer(100))));

        // No default: when the key is missing, the value stays null rather than a number.
        config.setCpuBoundThreadPoolSize(
                ConfigurableValueLimits.cpuBoundThreadPoolSizeTemplate.clone().setValue(PropertiesEditor.getValueAsInteger(ssmcProperties,
                        "system.cpu.thread.pool.size", null)));

        config.setScheduledThreadPoolSize(
                ConfigurableValueLimits.scheduledThreadPoolSizeTemplate.clone().setValue(PropertiesEditor.getValueAsInteger(ssmcProperties,
                        "system.scheduled.job.pool.size", null)));

        // The proxy host and port both default to null, so an install without a proxy reports no
        // proxy settings.
        config.setHttpsProxyHost(ConfigurableValueLimits.httpsProxyHostTemplate.clone().setValue(
                PropertiesEditor.getValue(ssmcProperties, "system.proxy.https.host", null)));

        config.setHttpsProxyPort(ConfigurableValueLimits.httpsProxyPortTemplate.clone().setValue(
                PropertiesEditor.getValueAsInteger(ssmcProperties, "system.proxy.https.port", null)));

        config.setSearchPort(ConfigurableValueLimits.searchPortTemplate.clone()
                .setValue(PropertiesEditor.getValueAsInteger(ssmcProperties, "search.port", 9200)));

        config.setSearchAddress(ConfigurableValueLimits.searchAddressTemplate.clone()
                .setValue(PropertiesEditor.getValue(ssmcProperties, "search.address", "localhost")));

        // The defaults here must match the keys written in setSsmcProperties. Renaming a key in
        // one place only would make a saved value read back as its default.
        config.setSessionTimeout(ConfigurableValueLimits.sessionTimeoutTemplate.clone()
                .setValue(PropertiesEditor.getValueAsInteger(ssmcProperties, "server.session.timeout", 15)));

        config.setSrFromAddress(ConfigurableValueLimits.srFromAddressTemplate.clone()
                .setValue(PropertiesEditor.getValue(ssmcProperties, "sr.fromAddress", "sr@example.com")));
        
        config.setSrHiresLeasePeriod(ConfigurableValueLimits.srHiresLeasePeriodTemplate.clone()
                .setValue(PropertiesEditor.getValueAsInteger(ssmcProperties, "sr.cache.hiresLeasePeriod", 3600)));
        
        config.setSrHourlyLeasePeriod(ConfigurableValueLimits.srHourlyLeasePeriodTemplate.clone()
                .setValue(PropertiesEditor.getValueAsInteger(ssmcProperties, "sr.cache.hourlyLeasePeriod", 21600)));
        
        config.setSrDailyLeasePeriod(ConfigurableValueLimits.srDailyLeasePeriodTemplate.clone()
                .setValue(PropertiesEditor.getValueAsInteger(ssmcProperties, "sr.cache.dailyLeasePeriod", 129600)));
        
        config.setSrIoDensityLeasePeriod(ConfigurableValueLimits.srIoDensityLeasePeriodTemplate.clone()
                .setValue(PropertiesEditor.getValueAsInteger(ssmcProperties, "sr.cache.ioDensityLeasePeriod", 21600)));
        
        config.setSrHiresUpdateFrequency(ConfigurableValueLimits.srHiresUpdateFrequencyTemplate.clone()
                .setValue(PropertiesEditor.getValueAsInteger(ssmcProperties, "sr.cache.hiresUpdateFrequency", 900)));
        
        config.setSrHourlyUpdateFrequency(ConfigurableValueLimits.srHourlyUpdateFrequencyTemplate.clone()
                .setValue(PropertiesEditor.getValueAsInteger(ssmcProperties, "sr.cache.hourlyUpdateFrequency", 1800)));

        config.setSrDailyUpdateFrequency(ConfigurableValueLimits.srDailyUpdateFrequencyTemplate.clone()
                .setValue(PropertiesEditor.getValueAsInteger(ssmcProperties, "sr.cache.dailyUpdateFrequency", 14400)));
        
        config.setSrIoDensityUpdateFrequency(ConfigurableValueLimits.srIoDensityUpdateFrequencyTemplate.clone()
                .setValue(PropertiesEditor.getValueAsInteger(ssmcProperties, "sr.cache.ioDensityUpdateFrequency", 1800)));
        
        config.setSrMaxCachedHiresReports(ConfigurableValueLimits.srMaxHiresCachedReportCountTemplate.clone()
                .setValue(PropertiesEditor.getValueAsInteger(ssmcProperties, "sr.cache.hiresMaxReports", 100)));
        
        config.setSrMaxCachedHourlyReports(ConfigurableValueLimits.srMaxHourlyCachedReportCountTemplate.clone()
                .setValue(PropertiesEditor.getValueAsInteger(ssmcProperties, "sr.cache.hourlyMaxReports", 100)));
        
        config.setSrMaxCachedDailyReports(ConfigurableValueLimits.srMaxDailyCachedReportCountTemplate.clone()
                .setValue(PropertiesEditor.getValueAsInteger(ssmcProperties, "sr.cache.dailyMaxReports", 100)));
        
        config.setSrMaxCachedIoDensityReports(ConfigurableValueLimits.srMaxIoDensityCachedReportCountTemplate.clone()
                .setValue(PropertiesEditor.getValueAsInteger(ssmcProperties, "sr.cache.ioDensityMaxReports", 500)));

        config.setSrMaxCachedTempReports(ConfigurableValueLimits.srMaxTempCachedReportCountTemplate.clone()
                .setValue(PropertiesEditor.getValueAsInteger(ssmcProperties, "sr.cache.tempMaxReports", 256)));

        config.setSrMaxCachedCustomReports(ConfigurableValueLimits.srMaxCustomCachedReportCountTemplate.clone()
                .setValue(PropertiesEditor.getValueAsInteger(ssmcProperties, "sr.cache.maxCustomReports", 300)));
        
        // Plain Boolean rather than a limits template, defaulting to FALSE when the key is
        // missing.
        config.setTwoFactorEnabled(PropertiesEditor.getValueAsBoolean(ssmcProperties, "security.twofactor.enabled", Boolean.FALSE));
        
        config.setEnableLargeDhKeys(PropertiesEditor.getValueAsBoolean(ssmcProperties, "server.enable.large.dh.keys", Boolean.FALSE));
    }

    /**
     * Both memory settings default to null, which is also what an empty Properties (no wrapper
     * file) yields.
     */
    private static void getJvmParameters(Properties wrapperProperties, ServerConfigWrapperV1 config) throws BaseException {

        config.setMaxMemoryRelative(ConfigurableValueLimits.maxMemoryRelativeTemplate.clone().setValue(PropertiesEditor.getValueAsInteger(
                wrapperProperties, "wrapper.java.maxmemory.relative", null)));

        config.setInitialHeapMemory(ConfigurableValueLimits.initialHeapMemoryTemplate.clone().setValue(PropertiesEditor.getValueAsInteger(
                wrapperProperties, "wrapper.java.initmemory", null)));
    }

    /**
     * Only the current layout is read here. getLegacyServerConfig reuses getJettyParametersFor30
     * for installs that have start.d/gzip.ini.
     */
    private static void getJettyParameters(ServerConfigWrapperV1 config) throws BaseException {
    
        // the HTTPS configuration is in jetty-ssl.xml and jetty-ssl-context.xml
        getJettyParametersFor30(config);
    }

    /**
     * Port and host come from jetty-ssl.xml. Passwords and client-auth flags come from
     * jetty-ssl-context.xml. Each XPath points to the Property child of a Set element, which must
     * match the paths used for writing in setJettyParameters.
     */
    private static void getJettyParametersFor30(ServerConfigWrapperV1 config) throws BaseException {

        // A missing element yields the null default, so the port template carries a null value.
        Integer port = JettyXmlEditor.getPropertyValueAsInteger(ServerConfig.getJettySslXmlPath(),
                "/Configure[@id='Server']/Call[@name='addConnector']/Arg/New[@id='sslConnector']/Set[@name='port']/Property", null);

        config.setWebServerPort(ConfigurableValueLimits.webServerPortTemplate.clone().setValue(port));

        // get the web server address
        String hostAddress = JettyXmlEditor.getPropertyValue(ServerConfig.getJettySslXmlPath(),
                "/Configure[@id='Server']/Call[@name='addConnector']/Arg/New[@id='sslConnector']/Set[@name='host']/Property", null);

        config.setWebServerAddress(ConfigurableValueLimits.webServerAddressTemplate.clone().setValue(hostAddress));

        // get the keystore password
        String keyStorePasswordValue = JettyXmlEditor.getPropertyValue(ServerConfig.getJettySslContextXmlPath(),
                "/Configure[@id='sslContextFactory']/Set[@name='KeyStorePassword']/Property", "BuyMore3PAR!");

        config.setKeystorePassword(ConfigurableValueLimits.keystorePasswordTemplate.clone().setValue(keyStorePasswordValue));

        // get the key manager password
        String keyManagerPasswordValue = JettyXmlEditor.getPropertyValue(ServerConfig.getJettySslContextXmlPath(),
                "/Configure[@id='sslContextFactory']/Set[@name='KeyManagerPassword']/Property", "BuyMore3PAR!");

        config.setKeyManagerPassword(ConfigurableValueLimits.keyManagerPasswordTemplate.clone().setValue(keyManagerPasswordValue));

        // get the trust store password
        String truststorePasswordValue = JettyXmlEditor.getPropertyValue(ServerConfig.getJettySslContextXmlPath(),
                "/Configure[@id='sslContextFactory']/Set[@name='TrustStorePassword']/Property", "BuyMore3PAR!");

        config.setTruststorePassword(ConfigurableValueLimits.truststorePasswordTemplate.clone().setValue(truststorePasswordValue));
        
        // Defaults to false when the Set element is absent. The same applies to NeedClientAuth
        // below.
        Boolean wantClientAuth = JettyXmlEditor.getPropertyValueAsBoolean(ServerConfig.getJettySslContextXmlPath(),
                "/Configure[@id='sslContextFactory']/Set[@name='WantClientAuth']/Property", false);
        
        config.setWantClientAuth(wantClientAuth);
        
        Boolean needClientAuth = JettyXmlEditor.getPropertyValueAsBoolean(ServerConfig.getJettySslContextXmlPath(),
                "/Configure[@id='sslContextFactory']/Set[@name='NeedClientAuth']/Property", false);
        
        config.setNeedClientAuth(needClientAuth);
        
        // Store file contents are read last. A missing keystore therefore fails the call only
        // after all XML values have been read.
        getStoreContents(config);
    }

    /**
     * Loads both store files as Base64 text so they can travel inside the configuration object.
     */
    private static void getStoreContents(ServerConfigWrapperV1 config) throws BaseException {

        try {
            // There is no exists() check for the keystore, so any read failure, including a
            // missing file, surfaces as BaseException.
            File keystore = new File(ServerConfig.getSsmcBaseDirectory(), "etc/keystore");

            String keystoreContents = FileUtils.readFileAsBase64(keystore.getAbsolutePath());
            config.setKeystoreContents(keystoreContents);

        } catch (IOException ex) {

            throw new BaseException(ex);
        }

        try {
            File truststore = new File(ServerConfig.getSsmcBaseDirectory(), "etc/truststore");

            // The truststore is optional. When it is absent, truststoreContents is simply left
            // unset.
            if (truststore.exists()) {
                String truststoreContents = FileUtils.readFileAsBase64(truststore.getAbsolutePath());
                config.setTruststoreContents(truststoreContents);
            }

        } catch (IOException ex) {

            throw new BaseException(ex);
        }
    }

    /**
     * Follows one rule per key: a value is written only when both its holder and the holder's
     * value are non-null. So null means "keep the current file value", not "remove the key". Each
     * key is a separate saveValue call. If one throws, the earlier calls are not undone.
     */
    private static void setSsmcProperties(ServerConfigV1 config) throws BaseException {

        try {
            File configFile = new File(ServerConfig.getSsmcBaseDirectory(), SSMC_CONFIG_FILE_PATH);
            
            // For example, a search port of 9300 is written as the string "9300" under
            // search.port, while a null port leaves the existing line untouched.
            if ((config.getSearchPort() != null) && (config.getSearchPort().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "search.port",
                        config.getSearchPort().getValue().toString());
            }
            
            if ((config.getSearchAddress() != null) && (config.getSearchAddress().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "search.address",
                        config.getSearchAddress().getValue());
            }

            if ((config.getMaxUserTasks() != null) && (config.getMaxUserTasks().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "system.maxUserTasks",
                        config.getMaxUserTasks().getValue().toString());
            }
            
            if ((config.getResourceIndexCacheSize() != null) && (config.getResourceIndexCacheSize().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "system.resource.cache.size",
                        config.getResourceIndexCacheSize().getValue().toString());
            }

            if ((config.getSessionTimeout() != null) && (config.getSessionTimeout().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "server.session.timeout",
                        config.getSessionTimeout().getValue().toString());
            }
            
            if ((config.getCpuBoundThreadPoolSize() != null) && (config.getCpuBoundThreadPoolSize().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "system.cpu.thread.pool.size",
                        config.getCpuBoundThreadPoolSize().getValue().toString());
            }
            
            if ((config.getScheduledThreadPoolSize() != null) && (config.getScheduledThreadPoolSize().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "system.scheduled.job.pool.size",
                        config.getScheduledThreadPoolSize().getValue().toString());
            }
            
            // getValue() is already a String here; toString() just returns it.
            if ((config.getHttpsProxyHost() != null) && (config.getHttpsProxyHost().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "system.proxy.https.host",
                        config.getHttpsProxyHost().getValue().toString());
            }
            
            if ((config.getHttpsProxyPort() != null) && (config.getHttpsProxyPort().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "system.proxy.https.port",
                        config.getHttpsProxyPort().getValue().toString());
            }
            
            if ((config.getSrFromAddress() != null) && (config.getSrFromAddress().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "sr.fromAddress",
                        config.getSrFromAddress().getValue().toString());
            }
            
            if ((config.getSrHiresLeasePeriod() != null) && (config.getSrHiresLeasePeriod().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "sr.cache.hiresLeasePeriod",
                        config.getSrHiresLeasePeriod().getValue().toString());
            }
            
            if ((config.getSrHourlyLeasePeriod() != null) && (config.getSrHourlyLeasePeriod().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "sr.cache.hourlyLeasePeriod",
                        config.getSrHourlyLeasePeriod().getValue().toString());
            }
            
            if ((config.getSrDailyLeasePeriod() != null) && (config.getSrDailyLeasePeriod().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "sr.cache.dailyLeasePeriod",
                        config.getSrDailyLeasePeriod().getValue().toString());
            }
            
            if ((config.getSrIoDensityLeasePeriod() != null) && (config.getSrIoDensityLeasePeriod().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "sr.cache.ioDensityLeasePeriod",
                        config.getSrIoDensityLeasePeriod().getValue().toString());
            }
            
            if ((config.getSrHiresUpdateFrequency() != null) && (config.getSrHiresUpdateFrequency().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "sr.cache.hiresUpdateFrequency",
                        config.getSrHiresUpdateFrequency().getValue().toString());
            }
            
            if ((config.getSrHourlyUpdateFrequency() != null) && (config.getSrHourlyUpdateFrequency().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "sr.cache.hourlyUpdateFrequency",
                        config.getSrHourlyUpdateFrequency().getValue().toString());
            }
            
            if ((config.getSrDailyUpdateFrequency() != null) && (config.getSrDailyUpdateFrequency().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "sr.cache.dailyUpdateFrequency",
                        config.getSrDailyUpdateFrequency().getValue().toString());
            }
            
            if ((config.getSrIoDensityUpdateFrequency() != null) && (config.getSrIoDensityUpdateFrequency().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "sr.cache.ioDensityUpdateFrequency",
                        config.getSrIoDensityUpdateFrequency().getValue().toString());
            }
            
            if ((config.getSrMaxCachedHiresReports() != null) && (config.getSrMaxCachedHiresReports().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "sr.cache.hiresMaxReports",
                        config.getSrMaxCachedHiresReports().getValue().toString());
            }
            
            if ((config.getSrMaxCachedHourlyReports() != null) && (config.getSrMaxCachedHourlyReports().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "sr.cache.hourlyMaxReports",
                        config.getSrMaxCachedHourlyReports().getValue().toString());
            }
            
            if ((config.getSrMaxCachedDailyReports() != null) && (config.getSrMaxCachedDailyReports().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "sr.cache.dailyMaxReports",
                        config.getSrMaxCachedDailyReports().getValue().toString());
            }

            if ((config.getSrMaxCachedIoDensityReports() != null) && (config.getSrMaxCachedIoDensityReports().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "sr.cache.ioDensityMaxReports",
                        config.getSrMaxCachedIoDensityReports().getValue().toString());
            }
            
            if ((config.getSrMaxCachedTempReports() != null) && (config.getSrMaxCachedTempReports().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "sr.cache.tempMaxReports",
                        config.getSrMaxCachedTempReports().getValue().toString());
            }
            
            if ((config.getSrMaxCachedCustomReports() != null) && (config.getSrMaxCachedCustomReports().getValue() != null)) {
                PropertiesEditor.saveValue(configFile, "sr.cache.maxCustomReports",
                        config.getSrMaxCachedCustomReports().getValue().toString());
            }
            
            // The two flags have no holder object, so only a null Boolean is skipped. A non-null
            // one is written as "true" or "false".
            if (config.getTwoFactorEnabled() != null) {
            	PropertiesEditor.saveValue(configFile, "security.twofactor.enabled",
            			config.getTwoFactorEnabled().toString());
            }
            
            if (config.getEnableLargeDhKeys() != null) {
            	PropertiesEditor.saveValue(configFile, "server.enable.large.dh.keys",
            			config.getEnableLargeDhKeys().toString());
            }

        } catch (IOException ex) {

            // I/O failures become BaseException. Keys written before the failure stay changed.
            throw new BaseException(ex);
        }
    }

    /**
     * Without a wrapper file, the memory settings are silently dropped. The later getServerConfig
     * read then reports them as null.
     */
    private static void setWrapperConfigParameters(ServerConfigV1 config) throws BaseException {

        try {

            String wrapperFileName = getWrapperConfigFilename();

            if (wrapperFileName != null) {

                // The same working-directory-relative name that getServerConfig reads.
                File wrapperFile = new File(wrapperFileName);

                if ((config.getMaxMemoryRelative() != null) && (config.getMaxMemoryRelative().getValue() != null)) {
                    PropertiesEditor.saveValue(wrapperFile, "wrapper.java.maxmemory.relative",
                            config.getMaxMemoryRelative().getValue().toString());
                }

                if ((config.getInitialHeapMemory() != null) && (config.getInitialHeapMemory().getValue() != null)) {
                    PropertiesEditor.saveValue(wrapperFile, "wrapper.java.initmemory",
                            config.getInitialHeapMemory().getValue().toString());
                }
            }

        } catch (IOException ex) {

            throw new BaseException(ex);
        }
    }

    /**
     * Jetty XML edits report failure as TPDException and store file writes report it as
     * IOException; both become BaseException. Changes that ran before a failure remain. A value
     * that is null is skipped, as in setSsmcProperties.
     */
    private static void setJettyParameters(ServerConfigV1 config, boolean updateKeystores) throws BaseException {
        
        try {
            if ((config.getWebServerPort() != null) && (config.getWebServerPort().getValue() != null)) {

                // The XPath is the same one getJettyParametersFor30 reads, so a port saved here
                // reads back as the same port.
                JettyXmlEditor.setPropertyValue(ServerConfig.getJettySslXmlPath(),
                        "/Configure[@id='Server']/Call[@name='addConnector']/Arg/New[@id='sslConnector']/Set[@name='port']/Property",
                        config.getWebServerPort().getValue().toString());
            }

            if ((config.getWebServerAddress() != null) && (config.getWebServerAddress().getValue() != null)) {

                JettyXmlEditor.setPropertyValue(ServerConfig.getJettySslXmlPath(),
                        "/Configure[@id='Server']/Call[@name='addConnector']/Arg/New[@id='sslConnector']/Set[@name='host']/Property",
                        config.getWebServerAddress().getValue());

            }

            if ((config.getKeystorePassword() != null) && (config.getKeystorePassword().getValue() != null)) {

                String raw =  config.getKeystorePassword().getValue();
                String obf =  raw.startsWith("OBF:") ? raw : Password.obfuscate(config.getKeystorePassword().getValue());
                
                JettyXmlEditor.setPropertyValue(ServerConfig.getJettySslContextXmlPath(),
                        "/Configure[@id='sslContextFactory']/Set[@name='KeyStorePassword']/Property",
                        obf);
            }

            if ((config.getKeyManagerPassword() != null) && (config.getKeyManagerPassword().getValue() != null)) {

                String raw =  config.getKeyManagerPassword().getValue();
                // The same rule as for the keystore password applies to the key manager password.
                String obf =  raw.startsWith("OBF:") ? raw : Password.obfuscate(config.getKeyManagerPassword().getValue());
                
                JettyXmlEditor.setPropertyValue(ServerConfig.getJettySslContextXmlPath(),
                        "/Configure[@id='sslContextFactory']/Set[@name='KeyManagerPassword']/Property",
                        obf);
            }

            if ((config.getTruststorePassword() != null) && (config.getTruststorePassword().getValue() != null)) {

                String raw =  config.getTruststorePassword().getValue();
                // The same rule applies to the truststore password.
                String obf =  raw.startsWith("OBF:") ? raw : Password.obfuscate(config.getTruststorePassword().getValue());
                
                JettyXmlEditor.setPropertyValue(ServerConfig.getJettySslContextXmlPath(),
                        "/Configure[@id='sslContextFactory']/Set[@name='TrustStorePassword']/Property",
                        obf);
            }
            
            // Store files are replaced only when the caller asks for it and supplies contents.
            // With updateKeystores false, any contents in config are ignored.
            if (updateKeystores && config.getKeystoreContents() != null) {
                try {
                    File keystore = new File(ServerConfig.getSsmcBaseDirectory(), "etc/keystore");
                    // The Base64 text is decoded back into the binary store at the path
                    // getStoreContents reads from.
                    FileUtils.writeBase64ToFile(config.getKeystoreContents(), keystore.getAbsolutePath());
                } catch (IOException e) {

                    throw new BaseException(e);
                }
            }

            // A null truststore leaves any existing truststore file in place; it is never deleted
            // here.
            if (updateKeystores && config.getTruststoreContents() != null) {
                try {
                    File truststore = new File(ServerConfig.getSsmcBaseDirectory(), "etc/truststore");
                    FileUtils.writeBase64ToFile(config.getTruststoreContents(), truststore.getAbsolutePath());
                } catch (IOException e) {

                    throw new BaseException(e);
                }
            }
            
            // Written as the string "true" or "false", which getPropertyValueAsBoolean reads back.
            if (config.getWantClientAuth() != null) {
                
                JettyXmlEditor.setPropertyValue(ServerConfig.getJettySslContextXmlPath(),
                        "/Configure[@id='sslContextFactory']/Set[@name='WantClientAuth']/Property",
                        config.getWantClientAuth().toString());
            }
            
            if (config.getNeedClientAuth() != null) {
                
                JettyXmlEditor.setPropertyValue(ServerConfig.getJettySslContextXmlPath(),
                        "/Configure[@id='sslContextFactory']/Set[@name='NeedClientAuth']/Property",
                        config.getNeedClientAuth().toString());
            }
        } catch (TPDException ex) {

            // Only Jetty XML failures reach this handler. Store write failures were already
            // wrapped above.
            throw new BaseException(ex);
        }
    }

    /**
     * Windows takes priority: if both wrapper files exist, the Windows one is returned. Null means
     * neither exists, and callers then skip wrapper reads and writes.
     */
    private static String getWrapperConfigFilename() {

        if (new File(WINDOWS_WRAPPER_CONFIG).exists()) {

            return WINDOWS_WRAPPER_CONFIG;

        } else if (new File(LINUX_WRAPPER_CONFIG).exists()) {

            return LINUX_WRAPPER_CONFIG;

        }

        return null;
    }
    
    // retrieve the legacy configuration
    public static ServerConfigV1 getLegacyServerConfig() throws BaseException {
        
        // Read up front for both branches, so a missing or unreadable version.properties fails the
        // call even on the gzip.ini path.
        String installedVersion = getVersion();
        
        // The presence of start.d/gzip.ini is the only test for the newer XML layout; the file's
        // contents are not read.
        File gzip = new File(ServerConfig.getSsmcBaseDirectory(), "start.d/gzip.ini");
        
        boolean is30 = gzip.exists();
        
        ServerConfigWrapperV1 config = new ServerConfigWrapperV1();

        if (is30) {
        
            // Uses the same reader as getServerConfig, including the store file contents.
            getJettyParametersFor30(config);
            
        } else {
            
            // get ssl properties
            Properties sslProperties = new Properties();
            
            // Both ini files are required in this branch. A missing one is wrapped in
            // BaseException.
            File sslFile = new File(ServerConfig.getSsmcBaseDirectory(), SSL_INI_FILE_PATH);
            
            try (FileInputStream fis = new FileInputStream(sslFile)) {

                sslProperties.load(fis);
            } catch (IOException ex) {
                throw new BaseException(ex);
            }
            
            // get https properties
            Properties httpsProperties = new Properties();
            
            File httpsFile = new File(ServerConfig.getSsmcBaseDirectory(), HTTPS_INI_FILE_PATH);
            
            try (FileInputStream fis = new FileInputStream(httpsFile)) {

                httpsProperties.load(fis);
            } catch (IOException ex) {
                throw new BaseException(ex);
            }
            
            // Get the secure HTTPS port
            Integer port = PropertiesEditor.getValueAsInteger(httpsProperties, "https.port", null);
            
            // No host address is read for this layout, so webServerAddress stays unset.
            config.setWebServerPort(ConfigurableValueLimits.webServerPortTemplate.clone().setValue(port));
            
            // get the keystore password
            String keyStorePasswordValue = null;
            // Prefix match on the version string: "2.0.3" takes the ssl.ini branch, while "2.1" or
            // "3.0" reads the Jetty XML instead. Note that "2.05" would also match.
            if (installedVersion.startsWith("2.0")) {
                keyStorePasswordValue = PropertiesEditor.getValue(sslProperties, "jetty.keystore.password",
                        "OBF:18rk1siq1pyv1k701l8b1vnw1vn61l4z1k761pvr1sgs18pq");
            } else {
                // In this layout, the sslContextFactory configuration lives in jetty-ssl.xml
                // itself, so the XPath is rooted at sslContextFactory rather than at Server.
                keyStorePasswordValue = JettyXmlEditor.getPropertyValue(ServerConfig.getJettySslXmlPath(),
                        "/Configure[@id='sslContextFactory']/Set[@name='KeyStorePassword']/Property", "BuyMore3PAR!");
            }

            // get the key manager password
            String keyManagerPasswordValue = null;
            if (installedVersion.startsWith("2.0")) {
                keyManagerPasswordValue = PropertiesEditor.getValue(sslProperties, "jetty.keymanager.password",
                    "OBF:18rk1siq1pyv1k701l8b1vnw1vn61l4z1k761pvr1sgs18pq");
            } else {
                keyManagerPasswordValue = JettyXmlEditor.getPropertyValue(ServerConfig.getJettySslXmlPath(),
                        "/Configure[@id='sslContextFactory']/Set[@name='KeyManagerPassword']/Property", "BuyMore3PAR!");
            }
            
            // get the trust store password
            String truststorePasswordValue = null;
            if (installedVersion.startsWith("2.0")) {
                truststorePasswordValue = PropertiesEditor.getValue(sslProperties, "jetty.truststore.password",
                    "OBF:18rk1siq1pyv1k701l8b1vnw1vn61l4z1k761pvr1sgs18pq");
            } else {
                truststorePasswordValue = JettyXmlEditor.getPropertyValue(ServerConfig.getJettySslXmlPath(),
                        "/Configure[@id='sslContextFactory']/Set[@name='TrustStorePassword']/Property", "BuyMore3PAR!");
            }

            // The three passwords are set together after all branches. Each one is either the file
            // value or its fallback, so none is null.
            config.setKeystorePassword(ConfigurableValueLimits.keystorePasswordTemplate.clone().setValue(keyStorePasswordValue));
            config.setKeyManagerPassword(ConfigurableValueLimits.keyManagerPasswordTemplate.clone().setValue(keyManagerPasswordValue));
            config.setTruststorePassword(ConfigurableValueLimits.truststorePasswordTemplate.clone().setValue(truststorePasswordValue));
            
            // Store contents are loaded the same way as in the current layout; a missing keystore
            // fails here too.
            getStoreContents(config);
        }
        
        return config;
    }

    /**
     * Loads the installed version from version.properties one directory above the base directory.
     */
    private static String getVersion() throws BaseException
    {
        Properties p = new Properties();
        // String concatenation builds the parent path. For example, a base directory of
        // /opt/app/server gives /opt/app/server/../version.properties.
        File versionFile = new File(ServerConfig.getSsmcBaseDirectory() + "/..", "version.properties");
        
        try (FileInputStream fis = new FileInputStream(versionFile)) {
            p.load(fis);
        } catch (IOException ex) {
            throw new BaseException(ex);
        }
        
        // Returns null when the file has no "version" key.
        return p.getProperty("version");
    }


}
