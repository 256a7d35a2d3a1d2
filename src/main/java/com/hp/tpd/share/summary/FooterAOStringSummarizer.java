/*
 * Sums a string field of the form "a/b" across objects, keeping separate running totals for the
 * part before the slash and the part after. It reports the two totals joined again as "a/b".
 */
package com.hp.tpd.share.summary;

import com.hp.tpd.share.json.util.FieldNotFoundException;
import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.regex.Pattern;

public class FooterAOStringSummarizer extends FooterSummarizer
{
	protected NumberAccumulator scheduledSum = new NumberAccumulator();
	protected NumberAccumulator suspendedSum = new NumberAccumulator();
	/**
	 * Only digits on both sides of a single slash match, so signs, spaces and empty parts are
	 * rejected before parsing.
	 */
	private static final Pattern PATTERN = Pattern.compile("[0-9]+/[0-9]+");

	public FooterAOStringSummarizer()
	{
	}

	@Override
	public void include(BaseGet object) throws FieldNotFoundException
	{
		// We are expecting one and only one FieldAndMethod for this implementation
		if (fieldAndMethods == null || fieldAndMethods.size() != 1)
		{
			throw new IllegalArgumentException("Illegal argument list to FooterAOStringSummarizer");
		}

		String value = (String) fieldAndMethods.get(0).invoke(object);
		if (value == null)
		{
			return;
		}
		if (!PATTERN.matcher(value).matches())
		{
			throw new IllegalArgumentException("Malformed Scheduled/Suspended string passed to FooterAOStringSummarizer");
		}

		// For "12/3" the split adds 12 to scheduledSum and 3 to suspendedSum.
		int splitPosition = value.indexOf("/");
		String scheduledString = value.substring(0, splitPosition);
		String suspendedString = value.substring(splitPosition + 1);
		Integer scheduledCount = new Integer(scheduledString);
		Integer suspendedCount = new Integer(suspendedString);
		scheduledSum.add(scheduledCount);
		suspendedSum.add(suspendedCount);
	}

	@Override
	public String compute()
	{
		// A side with nothing accumulated prints as 0, so no included values gives "0/0".
		return (scheduledSum.getSum() != null ? scheduledSum.getSum().toString() : "0") + "/" +
			   (suspendedSum.getSum() != null ? suspendedSum.getSum().toString() : "0");
	}
}
