/*
 * Lists the throughput units KB/s, MB/s and GB/s, each localized from its English label through
 * LocalizableEnumHelper.
 */
package com.hp.tpd.share.view.menu;

public enum ThroughputCapacityUnitMenuEnum implements LocalizableEnum {
    KB("KB/s"),
    MB("MB/s"),
    GB("GB/s");

    /**
     * Fallback text such as "MB/s" given to the helper.
     */
    private String unlocalizedString;

    private ThroughputCapacityUnitMenuEnum(String unlocalizedString) {
        this.unlocalizedString = unlocalizedString;
    }

    @Override
    public String getLocalizedString() {
        return LocalizableEnumHelper.getLocalizedString(this, unlocalizedString);
    }
}
