/*
 * Averages one numeric field over the objects passed to include. Null values are skipped, so they
 * add neither to the sum nor to the divisor.
 */
package com.hp.tpd.share.summary;

import com.hp.tpd.share.json.util.FieldNotFoundException;
import com.hp.tpd.share.web.model.base.BaseGet;

public class FooterAverageSummarizer extends FooterSummarizer
{
	private NumberAccumulator sum = new NumberAccumulator();
	private long count;

	public FooterAverageSummarizer()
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
			count++;
		}
	}

	@Override
	public Number compute()
	{
		// With no values counted the average is null; values 2 and 5 give 3.5.
		return count > 0
			   ? (NumberHelper.divide(sum.getSum(), count))
			   : null;
	}
}
