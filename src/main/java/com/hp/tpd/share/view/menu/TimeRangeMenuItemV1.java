/*
 * Wraps one TimeRangeMenuEnum value as a menu option tagged "timeRange".
 */
package com.hp.tpd.share.view.menu;

public class TimeRangeMenuItemV1 extends MenuOptionV1<TimeRangeMenuEnum> {
    public TimeRangeMenuItemV1(TimeRangeMenuEnum key) {
        super("timeRange", key);

    }
}
