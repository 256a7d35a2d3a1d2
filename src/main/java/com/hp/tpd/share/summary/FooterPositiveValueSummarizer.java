/*
 * Totals one numeric field over the objects passed to include, but the accumulator ignores values
 * that are not positive, so 5, -2 and 3 total 8.
 */
package com.hp.tpd.share.summary;

import com.hp.tpd.share.json.util.FieldNotFoundException;
import com.hp.tpd.share.web.model.base.BaseGet;

public class FooterPositiveValueSummarizer extends FooterSummarizer
{
	private PositiveNumberAccumulator sum = new PositiveNumberAccumulator();

	public FooterPositiveValueSummarizer()
	{
	}

	@Override
	public void include(BaseGet object) throws FieldNotFoundException
	{
		// We are expecting one and only one FieldAndMethod for this implementation
		if (fieldAndMethods == null || fieldAndMethods.size() != 1)
		{
			throw new IllegalArgumentException("Illegal argument list to FooterTotalSummarizer");
		}

		Number value = (Number) fieldAndMethods.get(0).invoke(object);
		if (value != null)
		{
			sum.add(value);
		}
	}

	@Override
	public Number compute()
	{
		// Null until a non-null value has been included.
		return sum.getSum();
	}
}
