/*
 * Lists the time-range menu choices in ascending order, from one hour to twelve months; each holds
 * an English label, which getLocalizedString passes together with the constant to
 * LocalizableEnumHelper.
 */
package com.hp.tpd.share.view.menu;

public enum TimeRangeMenuEnum implements LocalizableEnum {
    ONE_HOUR("1 hour"),
    THREE_HOURS("3 hours"),
    FOUR_HOURS("4 hours"),
    SIX_HOURS("6 hours"),
    TWELVE_HOURS("12 hours"),
    ONE_DAY("1 day"),
    THREE_DAYS("3 days"),
    ONE_WEEK("1 week"),
    TWO_WEEKS("2 weeks"),
    ONE_MONTH("1 month"),
    THREE_MONTHS("3 months"),
    SIX_MONTHS("6 months"),
    TWELVE_MONTHS("12 months");

    private String unlocalizedString;

    private TimeRangeMenuEnum(String unlocalizedString) {
        this.unlocalizedString = unlocalizedString;
    }

    @Override
    public String getLocalizedString() {
        return LocalizableEnumHelper.getLocalizedString(this, unlocalizedString);
    }

}
