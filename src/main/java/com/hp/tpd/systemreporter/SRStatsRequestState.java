/*
 * Lists the states of a stats request, each with an English label. getLocalizedString passes the
 * constant and that label to LocalizableEnumHelper to get display text.
 */
package com.hp.tpd.systemreporter;

import com.hp.tpd.share.view.menu.LocalizableEnum;
import com.hp.tpd.share.view.menu.LocalizableEnumHelper;

public enum SRStatsRequestState implements LocalizableEnum {
	
	UNKOWN("Unknown"),  RUNNING("Running"), COMPLETED("Completed"),  FAILED("Failed"), PARTIAL("Partially completed");
	private String unlocalizedString;
	
	SRStatsRequestState(String unlocalizedString) {
		this.unlocalizedString = unlocalizedString;
	}

	@Override
	public String getLocalizedString() {
		// Both the constant and its unlocalized label go to the helper.
		return LocalizableEnumHelper.getLocalizedString(this, this.unlocalizedString);
	}

}
