/*
 * Offers the three capacity units a menu can show, each constant's name doubling as its fallback
 * display text.
 */
package com.hp.tpd.share.view.menu;

public enum CapacityUnitMenuEnum implements LocalizableEnum {

    MiB("MiB"), GiB("GiB"), TiB("TiB");

    private String unlocalizedString;

    CapacityUnitMenuEnum(String unlocalizedString) {
        this.unlocalizedString = unlocalizedString;
    }

    @Override
    public String getLocalizedString() {
        return LocalizableEnumHelper.getLocalizedString(this, unlocalizedString);
    }

}
