/*
 * Checks TimeResolutionUtil's mapping from fixed TimeRanges to SysReporter resolutions and begin
 * times. For an explicit begin/end span, the chosen resolution is the finest one whose data
 * reaches back to the begin time, according to the earliest times in TPDSysReporterInfo. With no
 * info, the choice rests on the span length alone.
 */
package com.hp.tpd.share.logic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.metrics.TimeRange;
import com.tpd.inform.data.sysreporter.TPDSysReporterFileTypeInfo;
import com.tpd.inform.data.sysreporter.TPDSysReporterInfo;
import com.tpd.inform.data.sysreporter.op.TPDSysReporterResolution;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TimeResolutionUtilTest {

    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    /**
     * fileTypeEarliest is stored as the decimal string of a millisecond time.
     */
    private static TPDSysReporterFileTypeInfo fileType(final String type, final long earliest) {
        return new TPDSysReporterFileTypeInfo() {
            {
                fileType = type;
                fileTypeEarliest = Long.toString(earliest);
            }
        };
    }

    @Test
    public void aTimeRangeGivesItsResolutionAndBeginTime() {
        // Twelve hours maps to HIRES, three days and two weeks to HOURLY, and a month to DAILY.
        assertEquals(TPDSysReporterResolution.HIRES, TimeResolutionUtil.timeRangeToResolution(TimeRange.TWELVE_HOURS));
        assertEquals(TPDSysReporterResolution.HOURLY, TimeResolutionUtil.timeRangeToResolution(TimeRange.THREE_DAYS));
        assertEquals(TPDSysReporterResolution.HOURLY, TimeResolutionUtil.timeRangeToResolution(TimeRange.TWO_WEEKS));
        assertEquals(TPDSysReporterResolution.DAILY, TimeResolutionUtil.timeRangeToResolution(TimeRange.ONE_MONTH));

        // The begin time is returned as a string of epoch seconds; one week back is 7 × 86400 s.
        // The tolerance of 1 covers a second boundary crossed between the two clock reads.
        long expected = System.currentTimeMillis() / 1000 - 7 * 86400;
        long begin = Long.parseLong(TimeResolutionUtil.timeRangeToBeginTimeSeconds(TimeRange.ONE_WEEK));
        assertTrue(Math.abs(begin - expected) <= 1);
    }

    @Test
    public void aBeginEndSpanGivesTheFinestResolutionItsDataCovers() {
        // With null info only the span decides: 7 days gives HOURLY, 30 days gives DAILY.
        assertEquals(TPDSysReporterResolution.HOURLY, TimeResolutionUtil.beginEndTimeToResolution(null, 0, 7 * DAY, false));
        assertEquals(TPDSysReporterResolution.DAILY, TimeResolutionUtil.beginEndTimeToResolution(null, 0, 30 * DAY, false));

        final long now = System.currentTimeMillis();
        TPDSysReporterInfo info = new TPDSysReporterInfo() {
            {
                // hires data reaches back 2 days, hourly 30 days and daily 400 days.
                fileTypeInfo = Arrays.asList(fileType("hires", now - 2 * DAY), fileType("hourly", now - 30 * DAY),
                        fileType("daily", now - 400 * DAY));
            }
        };
        // A begin 1 day back is within hires coverage, so HIRES. 10 days back is beyond hires but
        // within hourly, so HOURLY. 60 days back is beyond hourly, so DAILY.
        assertEquals(TPDSysReporterResolution.HIRES, TimeResolutionUtil.beginEndTimeToResolution(info, now - DAY, now, false));
        assertEquals(TPDSysReporterResolution.HOURLY, TimeResolutionUtil.beginEndTimeToResolution(info, now - 10 * DAY, now, false));
        assertEquals(TPDSysReporterResolution.DAILY, TimeResolutionUtil.beginEndTimeToResolution(info, now - 60 * DAY, now, false));
    }
}
