package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.view.menu.LocalizableEnum;
import com.hp.tpd.share.view.menu.LocalizableEnumHelper;
import com.tpd.inform.data.base.TPDOverallState;

import org.codehaus.jackson.annotate.JsonCreator;

/**
 * This enumeration represents the overall state of an entity or device.
 */
public enum OverallState implements EnumInterface, LocalizableEnum {
    /**
     * worst() and worseThan() compare these numbers. NOT_APPLICABLE has the highest value, so
     * worst() prefers it over FAILED.
     */
    UNKNOWN(0, "Unknown", "STATE_UNKNOWN"),
    NORMAL(1, "Normal", "STATE_NORMAL"),
    INFO(2, "Info", "STATE_INFO"),
    DEGRADED(3, "Degraded", "STATE_DEGRADED"),
    MINOR(4, "Minor", "STATE_MINOR"),
    MAJOR(5, "Major", "STATE_MAJOR"),
    CRITIAL(6, "Critical", "STATE_CRITICAL"),
    FAILED(7, "Failed", "STATE_FAILED"),
    NOT_APPLICABLE(8, "Not Applicable", "STATE_NOT_APPLICABLE");

    private int value;
    private String unlocalizedString = null;
    /**
     * toString returns this key, and forXlat and getState(String) match against it. The
     * unlocalized string is used only for localization.
     */
    private String xlatString = null;

    /**
     * Private constructor accepting enumeration value.
     *
     * @param aValue Enum value to be associated with this.
     * @param str the unlocalizedString
     * @param xlat the XlatString
     */
    private OverallState(int aValue, String str, String xlat) {
        value = aValue;
        unlocalizedString = str;
        xlatString = xlat;
    }

    /**
     * @return the internal state value
     */
    @Override
    public int getStateValue() {
        return value;
    }

    /**
     * @param tpdState API elemental state.
     * @return Local OverallState which corresponds to passed tpdState value.
     */
    public static OverallState getState(TPDOverallState tpdState) {
        // Only four API states map across, and every other TPDOverallState becomes UNKNOWN. A null
        // tpdState throws NullPointerException from the switch.
        switch (tpdState) {
            case DEGRADED:
                return OverallState.DEGRADED;
            case FAILED:
                return OverallState.FAILED;
            case NORMAL:
                return OverallState.NORMAL;
            case NOT_APPLICABLE:
                return OverallState.NOT_APPLICABLE;
            default:
                return OverallState.UNKNOWN;
        }
    }

    /**
     * @param stateValue The numeric value of the OverallState enumeration value.
     * @return Alert relating to specified value. Will return {@code UNKNOWN} if value is unknown.
     */
    public static OverallState getState(int stateValue) {
        // search through enumeration looking for passed value.
        for (OverallState a : OverallState.values()) {
            if (a.value == stateValue) {
                return a;
            }
        }
        return OverallState.UNKNOWN;
    }

    /**
     * This method parses the StringValue to Enum value. If a string value is not parsed successfully, it returns UNKNOWN
     * state. Example STATE_NORMAL will return NORMAL
     *
     * @param stringValue Enumeration value expressed as a string.
     * @return Alert relating to specified value.
     */
    public static OverallState getState(String stringValue) {
        // if input is empty
        if (stringValue == null || stringValue.isEmpty()) {
            return OverallState.UNKNOWN;
        }

        // search through enumeration looking for matching string value.
        for (OverallState a : OverallState.values()) {
            // Matching uses the xlat key, not the constant name. "STATE_NORMAL" gives NORMAL,
            // while "NORMAL" gives UNKNOWN.
            if (a.toString().equals(stringValue)) {
                return a;
            }
        }
        return OverallState.UNKNOWN;
    }

    /**
     * Compares this OverallState to another and indicates whether it is worse than the other. The states are ordered by severity,
     * which is partially represented by the underlying value. As a general rule, the worse the state, the higher the associated
     * numeric value.
     *
     * @param aState An object to compare this object to.
     * @return True if this object has higher numeric value
     */
    public boolean worseThan(OverallState aState) {
        if (aState != null) {
            return value > aState.value;
        } else {
            // A null argument counts as the best state, so any state, even UNKNOWN, is worse than
            // it.
            return true; // by definition
        }
    }

    /**
     * This method is used to compare two states and returns the state with the highest numeric value.
     *
     * @param aState Enum value to be compared with this.
     * @return Alert with the highest numeric value
     */
    public OverallState worst(OverallState aState) {
        // On equal values the argument is returned.
        return (value > aState.value) ? this : aState;
    }



    /**
     * It returns the string value of the enum.
     */
    @Override
    public String toString() {
        return xlatString;
    }

    /**
     * Get OverallState value from a named value (xlat)
     * @param xlat the xlat string
     * @return the correct enum
     */
    @JsonCreator
    public static OverallState forXlat(final String xlat) {
        // Jackson builds the enum from a JSON string through this method. A null or unmatched key
        // gives UNKNOWN, because every constant has a non-null xlat.
        for (OverallState a : OverallState.values()) {
            if (a.xlatString.equals(xlat)) {
                return a;
            }
        }
        return UNKNOWN;
    }

    /**
     * @return the localized string representation
     */
    @Override
    public String getLocalizedString() {
        return LocalizableEnumHelper.getLocalizedString(this, unlocalizedString);
    }
}
