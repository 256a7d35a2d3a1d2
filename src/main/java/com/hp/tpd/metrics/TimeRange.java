/*
 * Declared from shortest to longest span, so comparing ordinals compares the lengths of the
 * ranges.
 */
package com.hp.tpd.metrics;

/**
 * The time ranges a chart or performance view can show, ending now.
 */
public enum TimeRange {
    ONE_HOUR,
    THREE_HOURS,
    FOUR_HOURS,
    SIX_HOURS,
    TWELVE_HOURS,
    ONE_DAY,
    THREE_DAYS,
    ONE_WEEK,
    TWO_WEEKS,
    ONE_MONTH,
    THREE_MONTHS,
    SIX_MONTHS,
    TWELVE_MONTHS
}
