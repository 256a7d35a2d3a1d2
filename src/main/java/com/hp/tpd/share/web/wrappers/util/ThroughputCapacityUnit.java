package com.hp.tpd.share.web.wrappers.util;

/**
 * The Enum ThroughputCapacityUnit represents the throughput capacity. Using
 * powers of 1024 instead of 1000.
 * <p>
 * capacityUnit order must be from smallest to largest.
 */
public enum ThroughputCapacityUnit {
	/**
	 * Conversions index tables by ordinal difference, so these constants must stay in ascending
	 * order, each 1024 times the previous. The "/s" suffix is display text only.
	 */
	B, KB, MB, GB, TB, PB;

	/**
	 * given a string and a default, return the matching enum, or the default
	 * 
	 * @param text
	 * @param defaultValue
	 *            - value to return if text does not match enum value
	 * @return
	 */
	public static ThroughputCapacityUnit valueOf(final String text,
			final ThroughputCapacityUnit defaultValue) {
		try {
			// Enum valueOf is case-sensitive and does not trim, so "mb" or " MB" yields
			// defaultValue.
			return text == null || text.isEmpty() ? defaultValue
					: ThroughputCapacityUnit.valueOf(text);
		} catch (IllegalArgumentException ex) {
			return defaultValue;
		}
	}

	/**
	 * returns the string representation of the units associated with the
	 * capacityUnit,
	 * 
	 * @param capacityUnit
	 *            - Unit associated with capacity
	 * @return
	 */
	public static String units(final ThroughputCapacityUnit capacityUnit) {
		// null yields the empty string; otherwise the text is the constant's name followed by
		// "/s".
		String units = "";

		if (capacityUnit != null) {
			switch (capacityUnit) {
			case B:
				units = "B/s";
				break;
			case KB:
				units = "KB/s";
				break;
			case MB:
				units = "MB/s";
				break;
			case GB:
				units = "GB/s";
				break;
			case TB:
				units = "TB/s";
				break;
			case PB:
				units = "PB/s";
				break;
			default:
				break;
			}
		}

		return units;
	}

	/**
	 * returns the equivalent value, based on fromUnit and toUnit
	 * <ul>
	 * <li>if fromUnit or toUnit are null, returns value</li>
	 * <li>if fromUnit.ordinal == toUnit.ordinal the value is returned with
	 * fromUnit</li>
	 * <li>if fromUnit.ordinal > toUnit.ordinal the value is multiplied by
	 * factor</li>
	 * <li>if fromUnit.ordinal < toUnit.ordinal the value is divided by
	 * factor</li>
	 * </ul>
	 * 
	 * @param value
	 * @param fromUnit
	 *            - units associated with value
	 * @param toUnit
	 *            - units that the result should be expressed in.
	 * @return
	 */
	public static double valueOf(final double value,
			final ThroughputCapacityUnit fromUnit,
			final ThroughputCapacityUnit toUnit) {
		double updatedValue = value;

		if (fromUnit != null && toUnit != null
				&& fromUnit.ordinal() != toUnit.ordinal()) {
			int difference = fromUnit.ordinal() - toUnit.ordinal();
			// Math.pow(1024, n) is exact for n up to 5. For example, 3 MB to KB gives 3072, and
			// 512 KB to MB gives 0.5.
			updatedValue = difference < 0 ? value
					/ Math.pow(1024, Math.abs(difference)) : value
					* Math.pow(1024, Math.abs(difference));
		}

		return updatedValue;
	}

	/**
	 * returns the equivalent value, based on fromUnit and toUnit
	 * <ul>
	 * <li>if fromUnit, toUnit or value are null, returns value</li>
	 * <li>if fromUnit.ordinal == toUnit.ordinal the value is returned with
	 * fromUnit</li>
	 * <li>if fromUnit.ordinal > toUnit.ordinal the value is multiplied by
	 * factor</li>
	 * <li>if fromUnit.ordinal < toUnit.ordinal the value is divided by
	 * factor</li>
	 * </ul>
	 * 
	 * @param value
	 * @param fromUnit
	 *            - units associated with value
	 * @param toUnit
	 *            - units that the result should be expressed in.
	 * @return
	 */
	public static Long valueOf(final Long value,
			final ThroughputCapacityUnit fromUnit,
			final ThroughputCapacityUnit toUnit) {
		Long updatedValue = value;

		if (fromUnit != null && toUnit != null
				&& fromUnit.ordinal() != toUnit.ordinal()) {
			// Equal or null units return value as given, even when it is null. Otherwise
			// conversion uses integer shifts and truncates: 1536 KB to MB gives 1.
			if (value == null)
				return null;

			updatedValue = longValueOf(value, fromUnit, toUnit);
		}

		return updatedValue;
	}

	/**
	 * Factors used for conversions
	 */
	final static float[] ordFloatFactor = { 1, 1024, 1024 * 1024,
			1024 * 1024 * 1024, 1024L * 1024 * 1024 * 1024,
			1024L * 1024 * 1024 * 1024 * 1024 };
	/** The 2^10 "shift" factor used for each ordinal difference */
	final static long[] ordShift = { 0, 10, 20, 30, 40, 50 };

	/**
	 * Returns equivalent value as a 64-bit signed long, based on fromUnit and
	 * toUnit. This is useful in avoiding loss of precise value at higher
	 * capacity units (that would otherwise result if using via
	 * {@link #valueOf(double, ThroughputCapacityUnit, ThroughputCapacityUnit)}).
	 *
	 * <ul>
	 * <li>no null checks are made.</li>
	 * <li>if fromUnit.ordinal == toUnit.ordinal the value is returned as is.</li>
	 * <li>if fromUnit.ordinal > toUnit.ordinal the value is shifted left by the
	 * factor</li>
	 * <li>if fromUnit.ordinal < toUnit.ordinal the value is shifted right by
	 * the factor</li>
	 * </ul>
	 *
	 * @param value
	 * @param fromUnit
	 *            - units associated with value
	 * @param toUnit
	 *            - units that the result should be expressed in.
	 * @return
	 */
	public static long longValueOf(final long value,
			final ThroughputCapacityUnit fromUnit,
			final ThroughputCapacityUnit toUnit) {
		long updatedValue = value;

		int oDiff = toUnit.ordinal() - fromUnit.ordinal();
		if (oDiff == 0)
			return value; // no change

		// Right shift rounds toward negative infinity, so 1536 >> 10 is 1. Left shift is
		// unchecked, so the result is exact only while value * 2^(10 * steps) fits in a signed
		// long.
		updatedValue = oDiff > 0 ? (value >> ordShift[oDiff]) : (value << ordShift[-oDiff]);

		return updatedValue;
	}

	/**
	 * returns the equivalent float value, based on fromUnit and toUnit Value.
	 * Useful to avoid loss of precise value at higher capacity units (that
	 * would otherwise result if using via
	 * {@link #valueOf(double, ThroughputCapacityUnit, ThroughputCapacityUnit)}).
	 *
	 * <ul>
	 * <li>no null checks are applied</li>
	 * <li>if fromUnit.ordinal == toUnit.ordinal the value is returned as is.</li>
	 * <li>if fromUnit.ordinal > toUnit.ordinal the value is multiplied by the
	 * factor</li>
	 * <li>if fromUnit.ordinal < toUnit.ordinal the value is divided by the
	 * factor</li>
	 * </ul>
	 *
	 * @param value
	 * @param fromUnit
	 *            - units associated with value
	 * @param toUnit
	 *            - units that the result should be expressed in.
	 * @return
	 */
	public static float floatValueOf(final long value,
			final ThroughputCapacityUnit fromUnit,
			final ThroughputCapacityUnit toUnit) {
		// The cast to float keeps 24 significant bits, so longs above 2^24 are rounded before
		// scaling.
		float fValue = (float) value;
		return floatValueOf(fValue, fromUnit, toUnit);
	}

	/**
	 * returns the equivalent float value, based on fromUnit and toUnit Value.
	 * Useful to avoid loss of precise value at higher capacity units (that
	 * would otherwise result if using via
	 * {@link #valueOf(double, ThroughputCapacityUnit, ThroughputCapacityUnit)}).
	 *
	 * <ul>
	 * <li>no null checks are applied</li>
	 * <li>if fromUnit.ordinal == toUnit.ordinal the value is returned as is.</li>
	 * <li>if fromUnit.ordinal > toUnit.ordinal the value is multiplied by the
	 * factor</li>
	 * <li>if fromUnit.ordinal < toUnit.ordinal the value is divided by the
	 * factor</li>
	 * </ul>
	 *
	 * @param value
	 * @param fromUnit
	 *            - units associated with value
	 * @param toUnit
	 *            - units that the result should be expressed in.
	 * @return
	 */
	public static float floatValueOf(final float value,
			final ThroughputCapacityUnit fromUnit,
			final ThroughputCapacityUnit toUnit) {
		float updatedValue = value;

		int oDiff = toUnit.ordinal() - fromUnit.ordinal();
		if (oDiff == 0)
			return value;

		// Divide for a larger target unit and multiply for a smaller one. For example, 3072 KB to
		// MB gives 3.0.
		updatedValue = (oDiff > 0) ? value / ordFloatFactor[oDiff] : value
				* ordFloatFactor[-oDiff];

		return updatedValue;
	}
}
