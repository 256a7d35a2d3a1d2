/*
 * Lists the period units seconds, minutes, hours and days, each with an English fallback label
 * that LocalizableEnumHelper turns into display text.
 */
package com.hp.tpd.share.view.menu;

public enum RCPeriodUnitMenuEnum implements LocalizableEnum {
    SEC("sec(s)"),
    MIN("min(s)"),
    HOUR("hour(s)"),
    DAY("day(s)");
    
    /**
     * Fallback text passed to the helper together with the constant itself.
     */
    private String unlocalizedString;
    
    private RCPeriodUnitMenuEnum(String unlocalizedString) {
        this.unlocalizedString = unlocalizedString;
    }
    @Override
    public String getLocalizedString() {
        return LocalizableEnumHelper.getLocalizedString(this, unlocalizedString);
    }

}
