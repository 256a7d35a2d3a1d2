package com.hp.tpd.share.web.wrappers.util;

import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.view.menu.CapacityUnitMenuEnum;
import com.hp.tpd.share.view.menu.CapacityUnitMenuItemV1;
import com.hp.tpd.share.view.menu.CapacityUnitV1;
import com.hp.tpd.share.view.menu.CapacityUnitWrapperV1;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;

/**
 * Various shared methods that applies user's preferences to values.
 *
 */
public class PreferencesUtil {

    /**
     * returns the value in displayUnits, formated with scale decimal places
     *
     * @param value
     * @param valueUnits
     * @param displayUnits - units to express the value
     * @param decimalPlaces - number of decimal places to display
     * @return
     */
    public static BigDecimal formatUnitsAndDecimalPlaces(final double value,
            final CapacityUnit valueUnits, final CapacityUnit displayUnits, final int decimalPlaces) {

        // Follows CapacityUnit.valueOf, so a null unit leaves the value unscaled.
        Double displayUnitsValue =  CapacityUnit.valueOf(value, valueUnits, displayUnits);
        // new BigDecimal(double) keeps the exact binary value, and HALF_UP rounds that value. To 2
        // places, 0.125 gives 0.13, but 2.675 is stored slightly below itself and gives 2.67. NaN
        // or infinity throws NumberFormatException.
        BigDecimal bigCapacity = new BigDecimal(displayUnitsValue);
        bigCapacity = bigCapacity.setScale(decimalPlaces, RoundingMode.HALF_UP);

        return bigCapacity;
    }
    
    /**
     * returns the value in displayUnits, formated with scale decimal places
     *
     * @param value
     * @param valueUnits
     * @param displayUnits - units to express the value
     * @param decimalPlaces - number of decimal places to display
     * @return
     */
    public static BigDecimal formatUnitsAndDecimalPlaces(final long value,
            final CapacityUnit valueUnits, final CapacityUnit displayUnits, final int decimalPlaces) {

    	// The long becomes a double first, so above 2^53 low digits can be lost before rounding.
    	Double displayUnitsValue =  CapacityUnit.valueOf(value, valueUnits, displayUnits);
        BigDecimal bigCapacity = new BigDecimal(displayUnitsValue);
        bigCapacity = bigCapacity.setScale(decimalPlaces, RoundingMode.HALF_UP);

        return bigCapacity;
    }

    /**
     * Format a double value to the given number of decimal digits.
     * @param value
     * @param decimalPlaces - number of decimal places to display
     * @return bigCapacity
     */
    public static BigDecimal formatDecimalPlaces(final double value, final int decimalPlaces){
    	// The exact binary value of the double is rounded, so 2.675 to 2 places gives 2.67. NaN or
    	// infinity throws NumberFormatException.
    	BigDecimal bigCapacity = new BigDecimal(value);
    	bigCapacity = bigCapacity.setScale(decimalPlaces, RoundingMode.HALF_UP);
    	
    	return bigCapacity;       
    }
    
    /**
     * this method take in a WWN return it as a String formatted by
     * pre-defined specifications (passed by user preference)
     *
     * @param format
     * @param wwn
     * @return
     */
    public static String formatWWN(final String format, final String wwn) {
        String formattedWWN = "";

        // Cases match these exact strings. A null format throws NullPointerException, as any
        // switch on a String does.
        switch (format) {
        case "0f0f0f0f0f0f0f0f":
            formattedWWN = wwn.toLowerCase();
            break;

        case "0F0F0F0F0F0F0F0F":
            formattedWWN = wwn.toUpperCase();
            break;

        case "0f:0f:0f:0f:0f:0f:0f:0f":
            // The lookbehind on \G splits after every two characters, so "500A0B" gives
            // "50:0a:0b". An odd length leaves a single character in the last group.
            formattedWWN = String.join(":", wwn.toLowerCase().split("(?<=\\G..)"));
            break;

        case "0f0f0f0f 0f0f0f0f":
            formattedWWN = wwn.toLowerCase();
            // For an odd length, the extra character goes to the second half.
            final int mid = formattedWWN.length() / 2;
            formattedWWN = formattedWWN.substring(0, mid) + " " + formattedWWN.substring(mid);
            break;

        default:
            // Unknown formats return wwn unchanged, case included.
            formattedWWN = wwn;
            break;
        }
        return formattedWWN;
    }

    /**
     * Build CapacityUnitWrapper Object in order to use it in the "additionalInfo" location throughout our wrapper objects.
     *
     * This may be build into an object, or used in the calling code.
     * 
     * The following capacity units are used: MiB, GiB, TiB
     *
     * @param preferenceName - Caller shall choose the appropriate value from {@link com.hp.tpd.share.preferences.PreferenceNames}
     * @return
     */
    public static CapacityUnitV1 buildCapacityUnitAndPreferences(final String preferenceName) {
        // The following capacity units are used: MiB, GiB, TiB
        return buildCapacityUnitAndPreferences( preferenceName, EnumSet.of(CapacityUnitMenuEnum.MiB, CapacityUnitMenuEnum.GiB, CapacityUnitMenuEnum.TiB) );
    }
    
    /**
     * Build CapacityUnitWrapper Object in order to use it in the "additionalInfo" location throughout our wrapper objects.
     *
     * This may be build into an object, or used in the calling code.
     * 
     * The following capacity units are used: GiB, TiB
     * 
     * @param preferenceName - Caller shall choose the appropriate value from {@link com.hp.tpd.share.preferences.PreferenceNames}
     * @return
     */
    public static CapacityUnitV1 buildFileResizeUnitAndPreferences(final String preferenceName) {
        // The following capacity units are used: GiB, TiB
        return buildCapacityUnitAndPreferences( preferenceName, EnumSet.of(CapacityUnitMenuEnum.GiB, CapacityUnitMenuEnum.TiB) );
    }

    /**
     * Build CapacityUnitWrapper Object in order to use it in the "additionalInfo" location throughout our wrapper objects.
     *
     * This may be build into an object, or used in the calling code.
     *
     * @param preferenceName - Caller shall choose the appropriate value from {@link com.hp.tpd.share.preferences.PreferenceNames}
     * @param values - EnumSet of values used in the capacity unit menu
     * @return
     */
    private static CapacityUnitV1 buildCapacityUnitAndPreferences(final String preferenceName, EnumSet<CapacityUnitMenuEnum> values ) {
    	
        final CapacityUnitWrapperV1 capacityUnitAndPreferences = new CapacityUnitWrapperV1();
        
        final Collection<CapacityUnitMenuItemV1> capacityUnitMenu = new ArrayList<CapacityUnitMenuItemV1>();        
        // EnumSet iterates in the declaration order of CapacityUnitMenuEnum, not in the order
        // given to EnumSet.of.
        for( CapacityUnitMenuEnum item : values )
        	capacityUnitMenu.add( new CapacityUnitMenuItemV1( item ) );
        capacityUnitAndPreferences.setCapacityUnitMenu(capacityUnitMenu);

        // GiB is passed as the fallback unit. The preferred unit is not checked against values, so
        // it can name a unit missing from the menu, such as MiB with the file-resize menu.
        final CapacityUnit preferedCapacityUnit =
            UserPreferences.getUserCapacityUnit(preferenceName, CapacityUnit.GiB);
        final CapacityUnitMenuItemV1 capacityMenuDefault =
            CapacityUnitMenuItemV1.menuItemOf(preferedCapacityUnit);
        capacityUnitAndPreferences.setCapacityMenuDefault(capacityMenuDefault);

        return capacityUnitAndPreferences;
    }
}
