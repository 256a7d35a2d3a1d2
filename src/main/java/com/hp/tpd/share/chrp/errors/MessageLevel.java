package com.hp.tpd.share.chrp.errors;

import com.hp.tpd.share.view.menu.LocalizableEnum;
import com.hp.tpd.share.view.menu.LocalizableEnumHelper;
import com.hp.tpd.share.web.wrappers.base.EnumInterface;

import java.io.Serializable;

public enum MessageLevel implements EnumInterface, LocalizableEnum, Serializable {
  /**
   * The numeric values define severity order for worseThan. Reordering or renumbering them changes
   * which level counts as worst.
   */
  UNKNOWN(0, "Unknown"), INFO(1, "Information"), WARNING(2, "Warning"), ERROR(3, "Error");

  private int value;
  private String unlocalizedString = null;

  private MessageLevel(int state, String unlocalizedString) {
    this.value = state;
    this.unlocalizedString = unlocalizedString;
  }

  @Override
  public int getStateValue() {
    return this.value;
  }

  /**
   * Any unmatched number maps to UNKNOWN rather than throwing.
   */
  public static MessageLevel getState(int state) {
    for (MessageLevel mi : MessageLevel.values()) {
      if (mi.value == state) {
        return mi;
      }
    }
    return MessageLevel.UNKNOWN;
  }

  /**
   * Returns MessageLevel enum by string
   * 
   * @param state String representation of MessageLevel enum
   * @return MessageLevel enum
   */
  public static MessageLevel getState(String state) {
    if (state != null && !state.isEmpty()) {
      for (MessageLevel mi : MessageLevel.values()) {
        // Matches the constant name, such as "ERROR", not the display text "Error".
        if (mi.toString().equals(state)) {
          return mi;
        }
      }
    }
    return MessageLevel.UNKNOWN;
  }

  /**
   * Returns true if the message level represents a worse level than otherLevel. A null message
   * level is treated as the best possible level.
   */
  public boolean worseThan(MessageLevel otherLevel) {
    // A null otherLevel makes every level, including UNKNOWN, count as worse.
    return otherLevel != null ? this.value > otherLevel.value : true;
  }

  @Override
  public String getLocalizedString() {
    return LocalizableEnumHelper.getLocalizedString(this, unlocalizedString);
  }
}
