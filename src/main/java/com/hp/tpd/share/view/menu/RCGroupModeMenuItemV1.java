/*
 * Wraps one RCGroupModeMenuEnum value as a menu option tagged "rcMode".
 */
package com.hp.tpd.share.view.menu;

public class RCGroupModeMenuItemV1 extends MenuOptionV1<RCGroupModeMenuEnum> {
    public RCGroupModeMenuItemV1(RCGroupModeMenuEnum key) {
        super("rcMode", key);
    }
}
