/*
 * Converts alert states from the data layer, or from their display keys, into one enum. Each
 * constant carries a numeric value and a key, and the key also feeds localization.
 */
package com.hp.tpd.share.web.v1.model;

import com.hp.tpd.share.view.menu.LocalizableEnum;
import com.hp.tpd.share.view.menu.LocalizableEnumHelper;
import com.hp.tpd.share.web.wrappers.base.EnumInterface;
import com.tpd.inform.data.event.TPDAlertState;

/**
 * This enum represents the values used by the device alert state
 */
public enum ArrayAlertState implements EnumInterface, LocalizableEnum {
	/**
	 * FIXED, REMOVED and RSLVD_BY_SYSTEM all carry value 3, so getStateValue cannot tell them
	 * apart.
	 */
	UNKNOWN(0, "Unknown"), NEW(1, "New"), ACKNOWLEDGED(2, "Acknowledged"), FIXED(3, "Fixed"), REMOVED(3, "Removed"), RSLVD_BY_SYSTEM(3, "Resolved by System");;

	private int value = -1;
	private String key = null;

	private ArrayAlertState(int value, String key) {
		this.value = value;
		this.key = key;
	}

	/**
	 * A switch on a null argument throws NullPointerException, and any unlisted constant maps to
	 * UNKNOWN.
	 */
	public static ArrayAlertState getState(TPDAlertState tpdState) {
		switch (tpdState) {
		case NEW:
			return NEW;
		case ACKED:
			return ACKNOWLEDGED;
		case FIXED:
			return FIXED;
		case REMOVED:
			return REMOVED;
		case AUTOFIXED:
			return RSLVD_BY_SYSTEM;
		default:
			return UNKNOWN;
		}
	}

	/**
	 * Does an exact, case-sensitive key match: "Acknowledged" gives ACKNOWLEDGED, while
	 * "acknowledged" or null gives UNKNOWN.
	 */
	public static ArrayAlertState getState(String key) {
		for (ArrayAlertState type : ArrayAlertState.values()) {
			if (type.key.equals(key)) {
				return type;
			}
		}
		return UNKNOWN;
	}

	@Override
	public int getStateValue() {
		return value;
	}

	public String getStateKey() {
		return key;
	}
	
	@Override
	public String getLocalizedString() {
		return LocalizableEnumHelper.getLocalizedString(this, this.key);
	}

}
