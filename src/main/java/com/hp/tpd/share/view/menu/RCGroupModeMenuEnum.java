/*
 * Lists the three RC group modes offered in a menu, each with English text used as the fallback
 * display string for localization.
 */
package com.hp.tpd.share.view.menu;

public enum RCGroupModeMenuEnum implements LocalizableEnum {
    SYNC("Synchronous"),
    PERIODIC("Periodic"),
    ASYNC("Asynchronous");

    private String unlocalizedString;

    RCGroupModeMenuEnum(String unlocalizedString) {
        this.unlocalizedString = unlocalizedString;
    }

    @Override
    public String getLocalizedString() {
        return LocalizableEnumHelper.getLocalizedString(this, unlocalizedString);
    }

}
