/*
 * Keeps a running sum whose kind (Long, Double or BigDecimal) is fixed by the first non-null value
 * added.
 */
package com.hp.tpd.share.summary;

import java.math.BigDecimal;

import javax.annotation.Nonnull;

public class NumberAccumulator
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
			sum = NumberHelper.initialValue(value);
		}
		else if (NumberHelper.isIntegral(sum))
		{
			// Later values are converted to the sum's kind, so with a Long sum, adding 2.7 adds 2.
			sum = new Long(sum.longValue() + value.longValue());
		}
		else if (NumberHelper.isReal(sum))
		{
			sum = new Double(sum.doubleValue() + value.doubleValue());
		}
		else if (NumberHelper.isBig(sum))
		{
			sum = ((BigDecimal) sum).add((BigDecimal) value);
		}
		else
		{
			throw new RuntimeException("Unsupported type");
		}
	}

	/**
	 * replaces any previously accumulated value with the given value
	 */
	public void setValue(@Nonnull Number value)
	{
		sum = NumberHelper.initialValue(value);
	}
}
