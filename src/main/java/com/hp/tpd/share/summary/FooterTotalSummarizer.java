/*
 * Sums one numeric field over the objects passed to include. When the annotation names a unit
 * preference that the current session's user preferences contain, the total is converted from
 * fromUnit into the preferred unit before it is returned.
 */
package com.hp.tpd.share.summary;

import com.hp.tpd.share.json.util.FieldNotFoundException;
import com.hp.tpd.share.json.util.JSonMethodStore;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FooterTotalSummarizer extends FooterSummarizer
{
	protected NumberAccumulator sum = new NumberAccumulator();

	@Override
	protected void setFieldNames(Class<?> memberClass, FooterSummarize fs, String field) throws FieldNotFoundException
	{
		List<Method> fieldMethod;
		// When fieldNames is given, only its first entry is read, in place of the annotated field;
		// the entry still carries the annotated field's name.
		if (fs.fieldNames().length > 0)
		{
			fieldMethod = JSonMethodStore.getMethodsForField(memberClass, fs.fieldNames()[0]);
		}
		else
		{
			fieldMethod = JSonMethodStore.getMethodsForField(memberClass, field);
		}
		FieldAndMethod fam = new FieldAndMethod(field, fieldMethod);
		// A single-entry list keeps the size check in include satisfied.
		fieldAndMethods = Collections.singletonList(fam);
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
		if (willScaleAfterCompute())
		{
			final String pref = ClientSessionDataStore.INSTANCE.getSessionData().getUserPreferences().get(this.toUnitPreference);
			// The preferred unit name comes from the session preferences, with defaultToUnit
			// passed alongside to CapacityUnit.valueOf.
			final CapacityUnit toUnit = CapacityUnit.valueOf(pref, this.defaultToUnit);
			return NumberHelper.scaleValue(this.sum.getSum(), this.fromUnit, toUnit);
		}
		else
		{
			// Without a usable preference the raw sum is returned unscaled, or null if nothing was
			// added.
			return this.sum.getSum();
		}
	}

	private boolean willScaleAfterCompute()
	{
		return StringUtils.isNotEmpty(this.toUnitPreference) && ClientSessionDataStore.INSTANCE.getSessionData() != null
				&& ClientSessionDataStore.INSTANCE.getSessionData().getUserPreferences().containsKey(this.toUnitPreference);
	}
}
