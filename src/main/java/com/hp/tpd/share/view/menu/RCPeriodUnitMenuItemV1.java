/*
 * Wraps one RCPeriodUnitMenuEnum value as a menu option tagged "rcPeriod".
 */
package com.hp.tpd.share.view.menu;

public class RCPeriodUnitMenuItemV1 extends MenuOptionV1<RCPeriodUnitMenuEnum> {
    public RCPeriodUnitMenuItemV1(RCPeriodUnitMenuEnum key) {
        super("rcPeriod", key);

    }
}
