package com.hp.tpd.share.summary;

import java.math.BigDecimal;

/**
 * Like NumberAccumulator, but only values above zero are added to the sum.
 */
public class PositiveNumberAccumulator
{
	private Number sum;

	public Number getSum()
	{
		return sum;
	}

	public void add(Number value)
	{
		if (value == null)
		{
			return;
		}
		if (sum == null)
		{
			// The first value is floored at a zero of its kind, so a first value of -3 starts the sum at Long 0.
			sum = NumberHelper.initialValue(value, NumberHelper.isIntegral(value) ? (Number) 0L : NumberHelper.isReal(value) ? (Number) 0.0 : BigDecimal.ZERO);
		}
		else if (NumberHelper.isIntegral(sum))
		{
			if (value.longValue() > 0)
			{
				sum = new Long(sum.longValue() + value.longValue());
			}
		}
		else if (NumberHelper.isReal(sum))
		{
			if (value.doubleValue() > 0)
			{
				sum = new Double(sum.doubleValue() + value.doubleValue());
			}
		}
		else if (NumberHelper.isBig(sum))
		{
			BigDecimal big = (BigDecimal) value;
			// This cast needs the value to be a BigDecimal, matching the sum.
			if (big.compareTo(BigDecimal.ZERO) > 0)
			{
				sum = ((BigDecimal) sum).add((BigDecimal) value);
			}
		}
		else
		{
			throw new RuntimeException("Unsupported type");
		}
	}
}
