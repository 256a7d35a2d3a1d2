/*
 * Keeps the elements whose named property, read through its getter by reflection and turned into a
 * string, fully matches a regular expression. The query spec has the form field==pattern:
 * parseQuery stores both parts and derives the getter name, and filter compiles the pattern once
 * per call and tests every element.
 */
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.web.model.base.BaseGet;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * filters lists of objects using reflection and a field name an regex pattern
 * 
 * 
 * @param <T>
 *            - BaseGet
 */
public class SimpleFieldFilter<T extends BaseGet> implements FieldFilter<T> {

	private String fieldName = null;
	private String matchPattern = null;
	private String methodName = null;
	
	@Override
	public void setQuerySpec(String querySpec) {
		parseQuery(querySpec);
	}
	
	@Override
	public boolean isFilterActive() {
		return fieldName != null && matchPattern != null;
	}

	private void parseQuery(String query) {
		
		if (query == null) {
			// assume no filtering
			return;
		}

		// Quote characters are removed everywhere before splitting. Exactly two parts with a
		// non-empty field are required, so a==b==c gives three parts and name== gives one, because
		// split drops the trailing empty part, and both leave the filter inactive.
		String[] tokens = query.replaceAll("\"", "").split("==");

		if (tokens.length == 2 && !tokens[0].isEmpty()) {
			fieldName = tokens[0];
			matchPattern = tokens[1];
		} else {
			// assume query was bad - no filtering
			return;
		}

		// try to update
		methodName = "get" + fieldName;

		// upper case
		char[] data = methodName.toCharArray();

		// Upper-cases the first letter of the field to form the getter name, so status becomes
		// getStatus.
		data[3] = Character.toUpperCase(data[3]);

		methodName = new String(data);

	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getMatchPattern() {
		return matchPattern;
	}

	public void setMatchPattern(String matchPattern) {
		this.matchPattern = matchPattern;
	}
	
	@Override
	public List<T> filter(List<T> data) {
		// must have both a field and value for filter
		if (!isFilterActive()) {
			return data;
		}
		Pattern p = Pattern.compile(matchPattern);

		List<T> filtered = new ArrayList<T>();

		for (T obj : data) {

			// get the value from the object
			// an element whose value is null matches no pattern
			String value = getValue(obj);
			Matcher m = value == null ? null : p.matcher(value);
			
			// matches tests the whole string, so the pattern ok accepts ok but not okay.
			if (m != null && m.matches()) {
				filtered.add(obj);
			}
		}

		return filtered;
	}

	private String getValue(Object obj) {
		// use Reflection to get the value
		try {
			Method method = obj.getClass().getMethod(methodName);
			Object value = method.invoke(obj);
			return value == null ? null : value.toString();
		} catch (Exception e) {
			// Any reflection failure, including a missing getter, aborts the whole filter with
			// SortException instead of skipping the element.
			throw new SortException("Cannot filter class " + obj.getClass().getName() + " by method " + methodName);
		}
		
	}

}
