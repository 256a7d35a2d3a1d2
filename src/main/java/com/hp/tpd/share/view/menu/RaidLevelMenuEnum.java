/*
 * Lists the RAID choices offered in a menu, from raw and the current allocation to levels 1, 5 and
 * 6, each localized through LocalizableEnumHelper.
 */
package com.hp.tpd.share.view.menu;

public enum RaidLevelMenuEnum implements LocalizableEnum {
    RAID_ZERO("Raw"),
    RAID_CURRENT("Current RAID Allocation"),
    RAID_ONE("RAID 1"),
    RAID_FIVE("RAID 5"),
    RAID_SIX("RAID 6");
    /**
     * English fallback label, such as "RAID 5", handed to the helper.
     */
    private String unlocalizedString;

    private RaidLevelMenuEnum(String unlocalizedString) {
        this.unlocalizedString = unlocalizedString;
    }

    @Override
    public String getLocalizedString() {
        return LocalizableEnumHelper.getLocalizedString(this, unlocalizedString);
    }
}
