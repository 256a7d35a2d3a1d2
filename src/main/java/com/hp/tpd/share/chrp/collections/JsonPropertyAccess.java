/*
 * Lets BQL queries read fields of plain data objects: eval walks a parsed query node with a
 * JsonEvaluationVisitor built around this accessor and returns the visitor's boolean result.
 * Property lookups go through JsonFieldsStore, with dotted names rewritten to bracket paths.
 * Values are normalized so booleans and enums compare as strings, integers as longs and calendars
 * as dates.
 */
package com.hp.tpd.share.chrp.collections;

import bql.parser.extension.TokenAwareNode;
import bql.visitor.ResourcePropertyAccess;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.BaseRuntimeException;
import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.json.util.FieldNotFoundException;
import com.hp.tpd.share.json.util.JsonFieldsStore;

import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;

import javax.xml.namespace.QName;

/**
 * Resource reflection for BQL against JSON objects 
 * 
 *
 */
public class JsonPropertyAccess implements ResourcePropertyAccess {

	private Object myObject = null;

	public JsonPropertyAccess(Object dataObject) {
		myObject = dataObject;
	}

	public boolean eval(TokenAwareNode node) throws BaseException {

		if (node == null) {
			// A null node is treated as a server-side state problem, hence 500 instead of 400.
			throw new BaseException("Invalid query state", 500).setExtendedErrorMessage("SharedUtil.0009");
		}
		
		// Pass the node to the visitor
		JsonEvaluationVisitor visitor = new JsonEvaluationVisitor(this);

		node.jjtAccept(visitor, null);

		// Return the result of the evaluation
		return visitor.getExpressionResult();
	}

	/**
	 * Returned the value a JSON class for the given property and scope
	 */
	@Override
	public Object getPropertyValue(QName propertyName, String scope) {
		
		String fieldName = propertyName.getLocalPart();
		
		// Uses the same rule GetParameters applies to the fields parameter, so a.b resolves as
		// a[b].
		if (fieldName.contains(".")) {
			// handle dotted fields using brackets
			fieldName = GetParameters.convertDottedField(fieldName);
		}

		try {
			Object value = getFieldValue(fieldName, myObject, scope);
			
			// localized calendars are returned as dates
			if (value instanceof LocalizedCalendar) {
				LocalizedCalendar lc = (LocalizedCalendar) value;
				// A LocalizedCalendar holding no calendar yields null instead of failing.
				return (lc.getCalendar() != null) ? lc.getCalendar().getTime() : null;
			}
			return value;
			
		} catch (FieldNotFoundException e) {
			// An unknown field becomes a 400 carrying the name as written in the query, before
			// bracket conversion; any other failure becomes a 500.
			throw new BaseRuntimeException(
					"Bad query on unknown field '" + propertyName.getLocalPart() + "'", 400);
		} catch (Exception e) {
			throw new BaseRuntimeException(500, e);
		}
	}
	
	private Object getFieldValue(String valueFieldName, Object dataObject, String scope) throws FieldNotFoundException, IllegalAccessException, IllegalArgumentException, InvocationTargetException
	{
		
		// A null object yields null, as does a null field value, so null never reaches the type
		// checks below.
		if (dataObject == null) {
			return null;
		}
		
		Object value = JsonFieldsStore.INSTANCE.getFieldValue(valueFieldName, dataObject, scope);
		
		if (value == null) {
			return null;
		}
		
		if (value instanceof Boolean || value.getClass().isEnum()) {
			// booleans and enums are sent back as strings
			return value.toString();
		} else if (value instanceof Integer) {
			// integers are sent back as longs
			return new Long( (Integer) value);
		} else if (value instanceof Calendar) {
			// return date
			return ((Calendar)value).getTime();
		}
		
		return value;

	}
}
