/*
 * Picks a sys-reporter resolution and a report begin time for metrics queries.
 * timeRangeToResolution and timeRangeToBeginTimeSeconds each map a TimeRange on its own.
 * beginEndTimeToResolution compares a report's start and end against the earliest timestamp held
 * for the hires, hourly and daily file types in a sys-reporter info object. It falls back to
 * hardCodedBeginEndTimeResolution, which looks only at the span length, when no info is given,
 * when compare-with is enabled, or when any of those earliest values is null. The only shared
 * state is the static logger.
 */
package com.hp.tpd.share.logic.util;

import com.hp.tpd.metrics.TimeRange;
import com.hp.tpd.share.logger.Logger;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.sysreporter.TPDSysReporterFileTypeInfo;
import com.tpd.inform.data.sysreporter.TPDSysReporterInfo;
import com.tpd.inform.data.sysreporter.op.TPDSysReporterResolution;

public class TimeResolutionUtil {

    private final static Logger logger = Logger.getLogger(TimeResolutionUtil.class);

    // Maps a display time range to a report resolution
    public static TPDSysReporterResolution timeRangeToResolution(TimeRange timeRange){
        // Ranges up to 12 hours map to HIRES, and 1 day to 2 weeks map to HOURLY. The month ranges
        // map to DAILY. A null timeRange throws NullPointerException in the switch.
        switch (timeRange){
            case ONE_HOUR:
            case THREE_HOURS:
            case FOUR_HOURS:
            case SIX_HOURS:
            case TWELVE_HOURS:
                return TPDSysReporterResolution.HIRES;
            case ONE_DAY:
            case THREE_DAYS:
            case ONE_WEEK:
            case TWO_WEEKS:
                return TPDSysReporterResolution.HOURLY;
            default:
                return TPDSysReporterResolution.DAILY;
        }
    }

    // Maps a display time range to its begin time in epoch seconds
    public static String timeRangeToBeginTimeSeconds(TimeRange timeRange){
        // Any range with no case of its own, including ones handled by the default branch, keeps
        // this one-day look-back.
        long backInTimeSecs = 86400;        // Default to 1 day in seconds
        long timeNowInSecs = System.currentTimeMillis()/1000; // Nearest second
        switch (timeRange){
            case ONE_HOUR:
                backInTimeSecs = 3600;
                break;
            case THREE_HOURS:
                backInTimeSecs = 3600 * 3;
                break;
            case FOUR_HOURS:
                backInTimeSecs = 3600 * 4;
                break;
            case SIX_HOURS:
                backInTimeSecs = 3600 * 6;
                break;
            case TWELVE_HOURS:
                backInTimeSecs = 3600 * 12;
                break;
            case ONE_DAY:
                backInTimeSecs = 86400;  // (3600 * 24)
                break;
            case ONE_WEEK:
                backInTimeSecs = 604800; // (86400 * 7)
                break;
            case TWO_WEEKS:
                backInTimeSecs = 1209600; // (86400 * 14)
                break;
            case THREE_DAYS:
                backInTimeSecs = 259200; // (86400 * 3)
                break;
            case ONE_MONTH:
                backInTimeSecs = 2678400; // (86400 * 31)
                break;
            case THREE_MONTHS:
                backInTimeSecs = 7862400; // (86400 * 91)
                break;
            case SIX_MONTHS:
                backInTimeSecs = 15724800; // (86400 * 182)
                break;
            case TWELVE_MONTHS:
                backInTimeSecs = 31536000; // (86400 * 365)
                break;
            default:
                break;
        }
        // The result is epoch seconds as a decimal string. For example, if the clock reads
        // 1,000,000 s and the range is ONE_HOUR, this returns "996400".
        return Long.toString(timeNowInSecs - backInTimeSecs);
    }

    public static TPDSysReporterResolution beginEndTimeToResolution(TPDBaseObject showSRData, long startReport_ms, long endReport_ms, boolean isCompareWithEnabled){
        // These start at 0. If a file type has no entry in the list, its earliest value stays 0,
        // so any non-negative start and end pass its check below.
        long fileTypeEarliestHires = 0;
        long fileTypeEarliestHourly = 0;
        long fileTypeEarliestDaily = 0;

        if(showSRData == null || isCompareWithEnabled){
            logger.debug("ShowSrData is null or comapreWith is Enabled, so returning back to hardCodedBeginEndTimeResolution.");
            return hardCodedBeginEndTimeResolution(startReport_ms, endReport_ms);
        }

        // showSRData must be a TPDSysReporterInfo, or this cast throws ClassCastException.
        TPDSysReporterInfo sysReporterInfo = (TPDSysReporterInfo) showSRData;

        // Only the exact strings "hires", "hourly" and "daily" are read, and other entries are
        // skipped. A null earliest on any of these three ends the loop with the span-based
        // fallback. A non-numeric earliest makes Long.parseLong throw NumberFormatException.
        for (TPDSysReporterFileTypeInfo fileTypeInfo : sysReporterInfo.getFileTypeInfo()) {
            String fileType = fileTypeInfo.getFileType();
            if(fileType.equals("hires")){
                if(fileTypeInfo.getFileTypeEarliest() == null){
                    logger.debug("fileTypeEarliest for ", new Object[]{ fileType, " is null, so returning back to hardCodedBeginEndTimeResolution."});
                    return hardCodedBeginEndTimeResolution(startReport_ms, endReport_ms);
                }
                fileTypeEarliestHires = Long.parseLong(fileTypeInfo.getFileTypeEarliest());
            }
            if(fileType.equals("hourly")){
                if(fileTypeInfo.getFileTypeEarliest() == null){
                    logger.debug("fileTypeEarliest for ", new Object[]{ fileType, " is null, so returning back to hardCodedBeginEndTimeResolution."});
                    return hardCodedBeginEndTimeResolution(startReport_ms, endReport_ms);
                }
                fileTypeEarliestHourly = Long.parseLong(fileTypeInfo.getFileTypeEarliest());
            }
            if(fileType.equals("daily")){
                if(fileTypeInfo.getFileTypeEarliest() == null){
                    logger.debug("fileTypeEarliest for ", new Object[]{ fileType, " is null, so returning back to hardCodedBeginEndTimeResolution."});
                    return hardCodedBeginEndTimeResolution(startReport_ms, endReport_ms);
                }
                fileTypeEarliestDaily = Long.parseLong(fileTypeInfo.getFileTypeEarliest());
            }
        }

        // The finest resolution is tried first, and both ends of the report must lie at or after
        // that type's earliest data. Values are compared as given, with no unit conversion. For
        // example, with earliest hires 5000, earliest hourly 1000, start 3000 and end 6000, the
        // hires check fails because 3000 < 5000, so HOURLY is returned.
        if(startReport_ms >= fileTypeEarliestHires && endReport_ms >= fileTypeEarliestHires) {
            return TPDSysReporterResolution.HIRES;
        } else if (startReport_ms >= fileTypeEarliestHourly && endReport_ms >= fileTypeEarliestHourly) {
            return TPDSysReporterResolution.HOURLY;
        }
        return TPDSysReporterResolution.DAILY;
    }

    private static TPDSysReporterResolution hardCodedBeginEndTimeResolution(long startReport_ms, long endReport_ms){
        // Math.abs gives the same span when start and end are swapped. For example, 3 days is
        // 259,200,000 ms. That is above the 2-day limit of 172,800,000 ms and within 20 days, so
        // HOURLY is returned. A span of exactly 2 days still gives HIRES.
        long report_ms = Math.abs(endReport_ms - startReport_ms);
        final long MILLIS_PER_DAY  = 24L * 3600L * 1000L;
        if (report_ms <= 2L * MILLIS_PER_DAY) {
            return TPDSysReporterResolution.HIRES;
        } else if (report_ms > 2L * MILLIS_PER_DAY && report_ms <= 20L * MILLIS_PER_DAY) {
            return TPDSysReporterResolution.HOURLY;
        } else {
            return TPDSysReporterResolution.DAILY;
        }
    }
}
