package com.hp.tpd.share.summary;

import com.hp.tpd.share.json.util.FieldNotFoundException;
import com.hp.tpd.share.web.model.base.BaseGet;

/**
 * A ratio of two summed fields, not scaled by 100, e.g. sums 1 and 4 give 0.25.
 */
public class FooterPercentSummarizer extends FooterSummarizer
{
	private NumberAccumulator numerator = new NumberAccumulator();
	private NumberAccumulator denominator = new NumberAccumulator();

	public FooterPercentSummarizer()
	{
	}

	@Override
	public void include(BaseGet object) throws FieldNotFoundException
	{
		// We are expecting three FieldAndMethod for this implementation
		if (fieldAndMethods == null || fieldAndMethods.size() != 3)
		{
			throw new IllegalArgumentException("Illegal argument list to FooterTotalSummarizer");
		}

		// The first FieldAndMethod is the percent field, which is ignored.
		// The second and third FieldAndMethods are used to compute the percentage.
		Number numeratorValue = (Number) fieldAndMethods.get(1).invoke(object);
		Number denominatorValue = (Number) fieldAndMethods.get(2).invoke(object);

		// A row is used only when both values are present, so the two sums always cover the same
		// rows.
		if ((numeratorValue != null) && (denominatorValue != null))
		{
			numerator.add(numeratorValue);
			denominator.add(denominatorValue);
		}
	}

	@Override
	public Number compute()
	{
		// Returns null when nothing was added and NaN when the denominator sum is zero.
		return NumberHelper.divide(numerator.getSum(), denominator.getSum());
	}
}
