/*
 * Holds one shared template per server setting, giving its min, max, default and units, with the
 * current value always null. The fields are public, static and non-final, and ConfigurableValue
 * setters change the object in place, so a change made through one of these references is seen by
 * every reader; clone gives a separate wrapper. A null bound leaves that side open in
 * isWithinLimits.
 */
package com.hp.tpd.share.config;

import com.tpd.inform.util.TPDCPUBoundThreadPool;
import com.tpd.inform.util.TPDJobScheduler;

public class ConfigurableValueLimits {

   /**
    * Accepts 20 to 200, with a default of 40.
    */
   public static ConfigurableValue<Integer> resourceIndexCacheSizeTemplate =
         new ConfigurableValue<Integer>(null, 20, 200, 40, null);

   /**
    * No upper bound, and the default sits exactly on the lower bound of 50.
    */
   public static ConfigurableValue<Integer> maxUserTasksTemplate =
         new ConfigurableValue<Integer>(null, 50, null, 50, null);

   /**
    * A percentage from 25 to 90, defaulting to 65.
    */
   public static ConfigurableValue<Integer> maxMemoryRelativeTemplate =
         new ConfigurableValue<Integer>(null, 25, 90, 65, "%");

   public static ConfigurableValue<Integer> initialHeapMemoryTemplate =
         new ConfigurableValue<Integer>(null, 256, null, 256, "MB");

   /**
    * Every bound and the default are null, so isWithinLimits accepts any value here.
    */
   public static ConfigurableValue<Integer> maxHeapMemoryTemplate =
         new ConfigurableValue<Integer>(null, null, null, null, "MB");

   /**
    * The default is read from the thread pool class when this class is initialised; the
    * constructor does not check that it lies between 8 and 64.
    */
   public static ConfigurableValue<Integer> cpuBoundThreadPoolSizeTemplate =
         new ConfigurableValue<Integer>(null, 8, 64, TPDCPUBoundThreadPool.getDefaultSize(), null);

   /**
    * The scheduler's default pool size serves as both the minimum and the default, with 50 as the
    * ceiling.
    */
   public static ConfigurableValue<Integer> scheduledThreadPoolSizeTemplate =
         new ConfigurableValue<Integer>(null, TPDJobScheduler.DEFAULT_THREAD_POOL_SIZE, 50,
               TPDJobScheduler.DEFAULT_THREAD_POOL_SIZE, null);

   public static ConfigurableValue<String> httpsProxyHostTemplate =
         new ConfigurableValue<String>(null, null, null, null, null);

   /**
    * The full non-privileged port range, 1024 to 65535, with no default.
    */
   public static ConfigurableValue<Integer> httpsProxyPortTemplate =
         new ConfigurableValue<Integer>(null, 1024, 65535, null, null);

   /**
    * Same port range, defaulting to 9200.
    */
   public static ConfigurableValue<Integer> searchPortTemplate =
         new ConfigurableValue<Integer>(null, 1024, 65535, 9200, null);

   public static ConfigurableValue<String> searchAddressTemplate =
         new ConfigurableValue<String>(null, null, null, "localhost", null);

   public static ConfigurableValue<Integer> webServerPortTemplate =
         new ConfigurableValue<Integer>(null, 1024, 65535, 8443, null);

   public static ConfigurableValue<String> webServerAddressTemplate =
         new ConfigurableValue<String>(null, null, null, "localhost", null);

   public static ConfigurableValue<Integer> sessionTimeoutTemplate =
         new ConfigurableValue<Integer>(null, 5, null, 15, "minutes");

   /**
    * The default is a fixed literal. Because the bounds are null, String comparison never applies.
    */
   public static ConfigurableValue<String> keystorePasswordTemplate =
         new ConfigurableValue<String>(null, null, null, "CHANGE_ME_PASSWORD", null);

   public static ConfigurableValue<String> keyManagerPasswordTemplate =
         new ConfigurableValue<String>(null, null, null, "CHANGE_ME_PASSWORD", null);

   public static ConfigurableValue<String> truststorePasswordTemplate =
         new ConfigurableValue<String>(null, null, null, "CHANGE_ME_PASSWORD", null);

   public static ConfigurableValue<String> srFromAddressTemplate =
         new ConfigurableValue<String>(null, null, null, "sr@example.com", null);

   /**
    * The setters in ServerConfigSetV1 give these periods in seconds: 60 to 14400 (4 hours), with a
    * default of 3600 (1 hour).
    */
   public static ConfigurableValue<Integer> srHiresLeasePeriodTemplate =
         new ConfigurableValue<Integer>(null, 60, 14400, 3600, null);

   /**
    * 6 * 3600 = 21600 seconds by default, with a ceiling of one day, 86400.
    */
   public static ConfigurableValue<Integer> srHourlyLeasePeriodTemplate =
         new ConfigurableValue<Integer>(null, 60, 86400, 6 * 3600, null);

   /**
    * Ceiling 86400 * 5 = 432000 seconds (5 days) and default 3600 * 36 = 129600 seconds (36
    * hours).
    */
   public static ConfigurableValue<Integer> srDailyLeasePeriodTemplate =
         new ConfigurableValue<Integer>(null, 60, 86400 * 5, 3600 * 36, null);

   /**
    * The diamond infers Integer from the declared field type.
    */
   public static ConfigurableValue<Integer> srIoDensityLeasePeriodTemplate =
         new ConfigurableValue<>(null, 60, 86400, 6 * 3600, null);

   /**
    * The minimum is 5 * 60 = 300 seconds and the default 15 * 60 = 900, with no upper bound.
    */
   public static ConfigurableValue<Integer> srHiresUpdateFrequencyTemplate =
      new ConfigurableValue<Integer>(null, 5 * 60, null, 15 * 60, null);

   public static ConfigurableValue<Integer> srHourlyUpdateFrequencyTemplate =
         new ConfigurableValue<Integer>(null, 15 * 60, null, 30 * 60, null);

   /**
    * Minimum 7200 seconds (2 hours), default 14400 seconds (4 hours), no ceiling.
    */
   public static ConfigurableValue<Integer> srDailyUpdateFrequencyTemplate =
         new ConfigurableValue<Integer>(null, 120 * 60, null, 240 * 60, null);

   public static ConfigurableValue<Integer> srIoDensityUpdateFrequencyTemplate =
      new ConfigurableValue<>(null, 15 * 60, null, 30 * 60, null);

   /**
    * Cached report counts. Every template for these has a lower bound of at least 10 and a fixed
    * ceiling.
    */
   public static ConfigurableValue<Integer> srMaxHiresCachedReportCountTemplate =
      new ConfigurableValue<Integer>(null, 10, 320, 100, null);

   public static ConfigurableValue<Integer> srMaxHourlyCachedReportCountTemplate =
      new ConfigurableValue<Integer>(null, 10, 480, 100, null);

   public static ConfigurableValue<Integer> srMaxDailyCachedReportCountTemplate =
      new ConfigurableValue<Integer>(null, 10, 640, 100, null);

   public static ConfigurableValue<Integer> srMaxIoDensityCachedReportCountTemplate =
         new ConfigurableValue<Integer>(null, 10, 960, 500, null);

   /**
    * The default equals the minimum of 256, so any lower value fails isWithinLimits.
    */
   public static ConfigurableValue<Integer> srMaxTempCachedReportCountTemplate =
      new ConfigurableValue<Integer>(null, 256, 960, 256, null);

   public static ConfigurableValue<Integer> srMaxCustomCachedReportCountTemplate =
         new ConfigurableValue<Integer>(null, 10, 512, 300, null);

}
