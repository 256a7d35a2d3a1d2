/*
 * Wraps one RaidLevelMenuEnum value as a menu option tagged "raidLevel".
 */
package com.hp.tpd.share.view.menu;

public class RaidLevelMenuItemV1 extends MenuOptionV1<RaidLevelMenuEnum> {
    public RaidLevelMenuItemV1(RaidLevelMenuEnum key) {
        super("raidLevel", key);
    }
}
