/*
 * Supplies localizable Yes and No labels, the English words serving as fallback text under message
 * ids such as LocalizableYesNoString.YES.
 */
package com.hp.tpd.share.view.menu;

public enum LocalizableYesNoString implements LocalizableEnum {
    YES("Yes"),
    NO("No");

    private String unlocalizedString;

    LocalizableYesNoString(String unlocalizedString) {
        this.unlocalizedString = unlocalizedString;
    }

    @Override
    public String getLocalizedString() {
        return LocalizableEnumHelper.getLocalizedString(this, unlocalizedString);
    }
}
