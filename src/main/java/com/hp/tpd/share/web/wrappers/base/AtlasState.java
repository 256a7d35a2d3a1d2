/*
 * Enumerates states with numeric values 0 to 3 and display text that also serves as toString.
 * Lookups by number or by text fall back to UNKNOWN, and worseThan and worst compare the numeric
 * values.
 */
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.view.menu.LocalizableEnum;
import com.hp.tpd.share.view.menu.LocalizableEnumHelper;

public enum AtlasState implements EnumInterface, LocalizableEnum {
	UNKNOWN(0, "Unknown"), OK(1, "OK"), WARNING(2, "Warning"), CRITICAL(3, "Critical");

	private int value;

	private String unlocalizedString = null;

	AtlasState(int value, String unlocalizedString) {
		this.value = value;
		this.unlocalizedString = unlocalizedString;
	}

	/* Get the integer value for general use. */
	@Override
	public int getStateValue() {
		return value;
	}

	public static AtlasState getState(int value) {
		for (AtlasState state : values()) {
			if (state.value == value) {
				return state;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Matches the unlocalized text exactly and case-sensitively, so "ok" gives UNKNOWN while "OK"
	 * gives OK.
	 */
	public static AtlasState getState(String text) {
		if (text != null && !text.isEmpty()) {
			for (AtlasState state : values()) {
				if (state.toString().equals(text)) {
					return state;
				}
			}
		}
		return UNKNOWN;
	}

	/*
	 * Returns true if this object is 'worse than' the other object. That is, OK
	 * is worse than UNKNOWN
	 */
	public boolean worseThan(AtlasState other) {
		return other != null ? this.value > other.value : true;
	}

	/**
	 * Ties return other. A null other throws NullPointerException here, unlike worseThan, which
	 * treats null as beaten.
	 */
	public AtlasState worst(AtlasState other) {
		return this.value > other.value ? this : other;
	}

	@Override
	public String toString() {
		return unlocalizedString;
	}

	@Override
	public String getLocalizedString() {
		return LocalizableEnumHelper.getLocalizedString(this, this.unlocalizedString);
	}

}
