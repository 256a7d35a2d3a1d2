/*
 * Base for footer summarizers. initialize reads the units and field names from a FooterSummarize
 * annotation and resolves each field to a getter chain. After that, include is called once per
 * object, and compute returns the result. The unit fields are only stored here for subclasses to
 * use.
 */
package com.hp.tpd.share.summary;

import com.hp.tpd.share.json.util.FieldNotFoundException;
import com.hp.tpd.share.json.util.JSonMethodStore;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class FooterSummarizer
{
	protected List<FieldAndMethod> fieldAndMethods;
	protected CapacityUnit fromUnit;
	protected String toUnitPreference;
	protected CapacityUnit defaultToUnit;

	public abstract void include(BaseGet object) throws FieldNotFoundException;
	public abstract Object compute();

	public void initialize(Class<?> memberClass, FooterSummarize fs, String field) throws FieldNotFoundException
	{
		setFromUnit(fs.fromUnit());
		setToUnitPreference(fs.toUnitPreference());
		setDefaultToUnit(fs.defaultToUnit());
		setFieldNames(memberClass, fs, field);
	}

	protected void setFieldNames(Class<?> memberClass, FooterSummarize fs, String field) throws FieldNotFoundException
	{
		// The annotated field always comes first, followed by any listed fieldNames in order, and
		// subclasses rely on these positions: with two extra names the list holds three entries.
		fieldAndMethods = new ArrayList<>();
		List<Method> methods = JSonMethodStore.getMethodsForField(memberClass, field);
		fieldAndMethods.add(new FieldAndMethod(field, methods));

		for (String s : fs.fieldNames())
		{
			methods = JSonMethodStore.getMethodsForField(memberClass, s);
			fieldAndMethods.add(new FieldAndMethod(s, methods));
		}
	}

	private void setFromUnit(CapacityUnit fromUnit)
	{
		this.fromUnit = fromUnit;
	}

	private void setToUnitPreference(String toUnitPreference)
	{
		this.toUnitPreference = toUnitPreference;
	}

	private void setDefaultToUnit(CapacityUnit defaultToUnit)
	{
		this.defaultToUnit = defaultToUnit;
	}
}
