package com.hp.tpd.share.web.wrappers.util;

/**
 * The Enum CapacityUnit represents the capacity.
 * Using powers of 1024 instead of 1000.
 * <p>
 * capacityUnit order must be from smallest to largest.
 */
public enum CapacityUnit {
    /**
     * Conversions index the factor and shift tables by ordinal difference. These constants must
     * therefore stay in ascending order, each 1024 times the previous.
     */
    iB, KiB, MiB, GiB, TiB, PiB;

    /**
     * given a string and a default, return the matching enum, or the default
     * @param text
     * @param defaultValue - value to return if text does not match enum value
     * @return
     */
    public static CapacityUnit valueOf(final String text, final CapacityUnit defaultValue) {
        try {
            // Enum valueOf is case-sensitive and does not trim, so "gib" or " GiB" yields
            // defaultValue.
            return text == null || text.isEmpty() ? defaultValue : CapacityUnit.valueOf(text);
        } catch (IllegalArgumentException ex) {
            return defaultValue;
        }
    }

    /**
     * returns the string representation of the units associated
     * with the capacityUnit,
     * @param capacityUnit - Unit associated with capacity
     * @return
     */
    public static String units(final CapacityUnit capacityUnit) {
        // null yields the empty string; otherwise the text equals the constant's name.
        String units = "";

        if (capacityUnit != null) {
            switch (capacityUnit) {
            case iB:
                units = "iB";
                break;
            case KiB:
                units = "KiB";
                break;
            case MiB:
                units = "MiB";
                break;
            case GiB:
                units = "GiB";
                break;
            case TiB:
                units = "TiB";
                break;
            case PiB:
                units = "PiB";
                break;
            default:
                break;
            }
        }

        return units;
    }


    /**
     * Factors used for conversions
     */
    final static float[] ordFloatFactor = { 1, 1024, 1024*1024, 1024*1024*1024, 1024L*1024*1024*1024,  1024L*1024*1024*1024*1024};
    /**
     * Entries up to 2^30 fit in int arithmetic. The last two start with 1024L because 2^40 and
     * 2^50 would overflow int. Powers of two are held exactly in both float and double.
     */
    final static double[] ordDoubleFactor = { 1, 1024, 1024*1024, 1024*1024*1024, 1024L*1024*1024*1024,  1024L*1024*1024*1024*1024};
    /** The 2^10 "shift" factor used for each ordinal difference */
    final static long [] ordShift = {0, 10, 20, 30, 40, 50};

    /**
     * returns the equivalent value, based on fromUnit and toUnit
     * <ul>
     * <li>if fromUnit or toUnit are null, returns value</li>
     * <li>if fromUnit.ordinal == toUnit.ordinal the value is returned with fromUnit</li>
     * <li>if fromUnit.ordinal > toUnit.ordinal the value is multiplied by factor</li>
     * <li>if fromUnit.ordinal < toUnit.ordinal the value is divided by factor</li>
     * </ul>
     *
     * @param value
     * @param fromUnit - units associated with value
     * @param toUnit - units that the result should be expressed in.
     * @return
     */
    public static double valueOf(final double value, final CapacityUnit fromUnit,
            final CapacityUnit toUnit) {
        double updatedValue = value;

        if (fromUnit != null && toUnit != null && fromUnit.ordinal() != toUnit.ordinal()) {

            int difference = fromUnit.ordinal() - toUnit.ordinal();
            // A positive difference means the target unit is smaller, so the value is multiplied.
            // For example, 2 GiB to MiB is 2 * 1024 = 2048, and 512 MiB to GiB is 0.5.
            updatedValue = difference < 0 ? value / ordDoubleFactor[-difference] : value
                * ordDoubleFactor[difference];
        }

        return updatedValue;
    }

    /**
     * returns the equivalent value, based on fromUnit and toUnit
     * <ul>
     * <li>if fromUnit or toUnit are null, returns value</li>
     * <li>if fromUnit.ordinal == toUnit.ordinal the value is returned with fromUnit</li>
     * <li>if fromUnit.ordinal > toUnit.ordinal the value is multiplied by factor</li>
     * <li>if fromUnit.ordinal < toUnit.ordinal the value is divided by factor</li>
     * </ul>
     *
     * @param value
     * @param fromUnit - units associated with value
     * @param toUnit - units that the result should be expressed in.
     * @return
     */
    public static double valueOf(final long value, final CapacityUnit fromUnit,
            final CapacityUnit toUnit) {
        // The long is widened to double, so values above 2^53 can lose low digits before scaling.
        double updatedValue = value;

        if (fromUnit != null && toUnit != null && fromUnit.ordinal() != toUnit.ordinal()) {

            int difference = fromUnit.ordinal() - toUnit.ordinal();
            updatedValue = difference < 0 ? value / ordDoubleFactor[-difference] : value
                * ordDoubleFactor[difference];
        }

        return updatedValue;
    }
    
    /**
     * returns the equivalent value, based on fromUnit and toUnit
     * <ul>
     * <li>if fromUnit, toUnit or value are null, returns value</li>
     * <li>if fromUnit.ordinal == toUnit.ordinal the value is returned with fromUnit</li>
     * <li>if fromUnit.ordinal > toUnit.ordinal the value is multiplied by factor</li>
     * <li>if fromUnit.ordinal < toUnit.ordinal the value is divided by factor</li>
     * </ul>
     *
     * @param value
     * @param fromUnit - units associated with value
     * @param toUnit - units that the result should be expressed in.
     * @return
     */
    public static Long valueOf(final Long value, final CapacityUnit fromUnit,
            final CapacityUnit toUnit) {
        Long updatedValue = value;

        // Equal or null units return value as given, even when it is null. Otherwise conversion
        // uses integer shifts and truncates: 1536 MiB to GiB gives 1.
        if (fromUnit != null && toUnit != null && fromUnit.ordinal() != toUnit.ordinal()) {
            if (value == null)
                return null;
           
            updatedValue = longValueOf(value, fromUnit, toUnit); 
        }

        return updatedValue;
    }

    /**
     * Returns equivalent value as a 64-bit signed long, based on fromUnit and toUnit. This is useful in
     * avoiding loss of precise value at higher capacity units (that would
     * otherwise result if using via {@link #valueOf(double, CapacityUnit, CapacityUnit)}).
     *
     * <ul>
     * <li>no null checks are made.</li>
     * <li>if fromUnit.ordinal == toUnit.ordinal the value is returned as is.</li>
     * <li>if fromUnit.ordinal > toUnit.ordinal the value is shifted left by the factor</li>
     * <li>if fromUnit.ordinal < toUnit.ordinal the value is shifted right by the factor</li>
     * </ul>
     *
     * @param value
     * @param fromUnit - units associated with value
     * @param toUnit - units that the result should be expressed in.
     * @return
     */
    public static long longValueOf(final long value, final CapacityUnit fromUnit,
            final CapacityUnit toUnit) {
        long updatedValue = value;
        
        // oDiff has the opposite sign to the difference used in valueOf: positive means a larger
        // target unit.
        int oDiff = toUnit.ordinal() - fromUnit.ordinal();
        if (oDiff == 0)
            return value; // no change
      
        // Right shift is arithmetic and rounds toward negative infinity: 1536 >> 10 is 1, and -1
        // >> 10 stays -1. Left shift is unchecked, so the result is exact only while value * 2^(10
        // * steps) fits in a signed long; for example, PiB to iB requires values below 8192.
        updatedValue = oDiff > 0 ? (value >> ordShift[oDiff]) : (value << ordShift[-oDiff]);

        return updatedValue;
    }

    /**
     * returns the equivalent float value, based on fromUnit and toUnit Value.
     * Useful to avoid loss of precise value at higher capacity units (that would
     * otherwise result if using via {@link #valueOf(double, CapacityUnit, CapacityUnit)}).
     *
     * <ul>
     * <li>no null checks are applied</li>
     * <li>if fromUnit.ordinal == toUnit.ordinal the value is returned as is.</li>
     * <li>if fromUnit.ordinal > toUnit.ordinal the value is multiplied by the factor</li>
     * <li>if fromUnit.ordinal < toUnit.ordinal the value is divided by the factor</li>
     * </ul>
     *
     * @param value
     * @param fromUnit - units associated with value
     * @param toUnit - units that the result should be expressed in.
     * @return
     */
    public static float floatValueOf(final long value, final CapacityUnit fromUnit,
            final CapacityUnit toUnit) {
        // The cast to float keeps 24 significant bits, so longs above 2^24 are rounded before
        // scaling.
        float fValue = (float)value;
        return floatValueOf(fValue, fromUnit, toUnit);
    }
    /**
     * returns the equivalent float value, based on fromUnit and toUnit Value.
     * Useful to avoid loss of precise value at higher capacity units (that would
     * otherwise result if using via {@link #valueOf(double, CapacityUnit, CapacityUnit)}).
     *
     * <ul>
     * <li>no null checks are applied</li>
     * <li>if fromUnit.ordinal == toUnit.ordinal the value is returned as is.</li>
     * <li>if fromUnit.ordinal > toUnit.ordinal the value is multiplied by the factor</li>
     * <li>if fromUnit.ordinal < toUnit.ordinal the value is divided by the factor</li>
     * </ul>
     *
     * @param value
     * @param fromUnit - units associated with value
     * @param toUnit - units that the result should be expressed in.
     * @return
     */
    public static float floatValueOf(final float value, final CapacityUnit fromUnit,
            final CapacityUnit toUnit) {
        float updatedValue = value;
        
        int oDiff = toUnit.ordinal() - fromUnit.ordinal();
        if (oDiff == 0)
            return value;
        
        // The direction matches longValueOf: divide for a larger target unit. For example, 3072
        // KiB to MiB gives 3.0.
        updatedValue = (oDiff > 0) ? value / ordFloatFactor[oDiff] : value * ordFloatFactor[-oDiff];

        return updatedValue;
    }
}
