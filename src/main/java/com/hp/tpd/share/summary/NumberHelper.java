package com.hp.tpd.share.summary;

import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Numbers are sorted into three kinds: integral, floating point and BigDecimal. Any other Number
 * type, such as BigInteger, is rejected.
 */
class NumberHelper
{
	/**
	 * create a copy of the given value
	 * 
	 * @param initialValue
	 *            the value to copy
	 * @return a Long or Double copy of the given value, or the given BigDecimal itself
	 */
	public static Number initialValue(Number initialValue)
	{
		if (NumberHelper.isIntegral(initialValue))
		{
			// Widening to Long or Double lets later sums reuse this boxed type, e.g. Integer 5
			// becomes Long 5.
			return new Long(initialValue.longValue());
		}
		else if (NumberHelper.isReal(initialValue))
		{
			return new Double(initialValue.doubleValue());
		}
		else if (NumberHelper.isBig(initialValue))
		{
			// BigDecimal is immutable, so sharing this instance is harmless.
			return initialValue;
		}
		else
		{
			throw new RuntimeException("Unsupported type");
		}
	}

	/**
	 * return the larger of the given values
	 * 
	 * @param initialValue
	 *            the candidate initial value
	 * @param floor
	 *            the default or previously made initial value
	 * @return the larger value
	 * @throws RuntimeException
	 *             when the values are not of the same kind of type
	 */
	public static Number initialValue(Number initialValue, Number floor)
	{

		// Integer and Long are both integral and pass this check together; a Long floor with a
		// Double value does not.
		if (NumberHelper.isIntegral(initialValue) && !NumberHelper.isIntegral(floor))
		{
			throw new RuntimeException("initialValue and floor must be same type");
		}
		if (NumberHelper.isReal(initialValue) && !NumberHelper.isReal(floor))
		{
			throw new RuntimeException("initialValue and floor must be same type");
		}
		if (NumberHelper.isBig(initialValue) && !NumberHelper.isBig(floor))
		{
			throw new RuntimeException("initialValue and floor must be same type");
		}

		if (NumberHelper.isIntegral(initialValue))
		{
			if (initialValue.longValue() > floor.longValue())
			{
				return new Long(initialValue.longValue());
			}
			else
			{
				// On a tie, or when the value is lower, the floor instance itself is returned,
				// e.g. (-5, 0L) returns 0L.
				return floor;
			}
		}
		else if (NumberHelper.isReal(initialValue))
		{
			if (initialValue.doubleValue() > floor.doubleValue())
			{
				return new Double(initialValue.doubleValue());
			}
			else
			{
				return floor;
			}
		}
		else if (NumberHelper.isBig(initialValue))
		{
			BigDecimal bigInit = (BigDecimal) initialValue;
			BigDecimal bigFloor = (BigDecimal) floor;
			if (bigInit.compareTo(bigFloor) > 0)
			{
				return initialValue;
			}
			else
			{
				return floor;
			}
		}
		else
		{
			throw new RuntimeException("Unsupported type");
		}
	}

	/**
	 * Order of results: a null total gives null, then a zero count gives NaN, otherwise the double
	 * quotient.
	 */
	public static Double divide(Number total, long count)
	{
		if (total == null)
		{
			return null;
		}
		if (count == 0)
		{
			return Double.NaN;
		}
		else if (isIntegral(total) || isReal(total))
		{
			return new Double(total.doubleValue() / count);
		}
		else if (isBig(total))
		{
			// a MathContext avoids ArithmeticException on non-terminating quotients
			return ((BigDecimal) total).divide(new BigDecimal(count), MathContext.DECIMAL128).doubleValue();
		}
		else
		{
			throw new IllegalArgumentException("Unsupported type");
		}

	}

	public static Double divide(Number numerator, Number denominator)
	{
		if (numerator == null)
		{
			return null;
		}
		// A missing denominator gives NaN, while a missing numerator gives null.
		if (denominator == null)
		{
			return Double.NaN;
		}
		else if (isIntegral(numerator) || isReal(numerator))
		{
			if (denominator.doubleValue() == 0)
			{
				return Double.NaN;
			}
			else
			{
				return new Double(numerator.doubleValue() / denominator.doubleValue());
			}
		}
		else if (isBig(numerator))
		{
			BigDecimal bigDenominator = makeBig(denominator);
			// signum, unlike equals, ignores scale, so 0.00 is zero too.
			if (bigDenominator.signum() == 0)
			{
				return Double.NaN;
			}
			else
			{
				return ((BigDecimal) numerator).divide(bigDenominator, MathContext.DECIMAL128).doubleValue();
			}
		}
		else
		{
			throw new IllegalArgumentException("Unsupported type");
		}
	}

	public static BigDecimal makeBig(Number denominator)
	{
		if (isIntegral(denominator))
		{
			return new BigDecimal(denominator.longValue());
		}
		else if (isReal(denominator))
		{
			// new BigDecimal(double) keeps the exact binary value, e.g. 0.1 becomes
			// 0.1000000000000000055511151231257827….
			return new BigDecimal(denominator.doubleValue());
		}
		else if (isBig(denominator))
		{
			return (BigDecimal) denominator;
		}
		else
		{
			throw new IllegalArgumentException("Unsupported type");
		}
	}

	/**
	 * Integral and real values both go through double, so the result is always a Double or null.
	 */
	public static Number scaleValue(Number value, CapacityUnit fromUnit, CapacityUnit toUnit)
	{
		if (isIntegral(value))
		{
			return new Double(CapacityUnit.valueOf(value.doubleValue(), fromUnit, toUnit));
		}
		else if (isReal(value))
		{
			return new Double(CapacityUnit.valueOf(value.doubleValue(), fromUnit, toUnit));
		}
		else if (value == null)
		{
			return null;
		}
		else
		{
			throw new IllegalArgumentException("Unsupported type");
		}
	}

	/**
	 * return true if the supplied value is an integer type
	 * 
	 * @param value
	 *            the value to test
	 * @return true when and only when the supplied value is an integer type (e.g. long, int, short, byte)
	 */
	public static boolean isIntegral(Number value)
	{
		return value instanceof Long ||
			   value instanceof Integer ||
			   value instanceof Short ||
			   value instanceof Byte;
	}

	/**
	 * return true if the supplied value is a floating point type
	 * 
	 * @param value
	 *            the value to test
	 * @return true when and only when the supplied value is a floating point type (e.g. float, double)
	 */
	public static boolean isReal(Number value)
	{
		return value instanceof Float ||
			   value instanceof Double;
	}

	/**
	 * return true if the supplied value is a big precision type
	 * 
	 * @param value
	 *            the value to test
	 * @return true when and only when the supplied value is a big precision type (e.g. BigDecimal)
	 */
	public static boolean isBig(Number value)
	{
		return value instanceof BigDecimal;
	}
}
