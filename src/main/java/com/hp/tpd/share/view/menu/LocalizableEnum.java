/*
 * Lets a menu constant supply its display text in the caller's locale.
 */
package com.hp.tpd.share.view.menu;

public interface LocalizableEnum {
    public String getLocalizedString();
}
