package com.hp.tpd.share.web.wrappers.list;

import com.hp.tpd.share.web.model.base.StateDescription;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.base.StateDescriptionWrapper;
import com.hp.tpd.share.web.wrappers.base.XlatGetWrapper;
import com.tpd.inform.data.base.TPDXlatType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/*
 * The Class WrappersListUtil has several utility methods to make object lists
 * for the WrappersList class. It also handles conversions of lists to specific
 * strings (quoted/encapsulated and otherwise).
 */
public abstract class WrappersListUtil {

	/**
	 * Given an array of XLAT types, this utility method creates a list of XlatGetWrapper objects with
	 * the same value and order as the list of the XLAT types.
	 *
	 * @param xlats the xlats
	 * @return the list
	 */
	public static List<XlatGet> makeXlatList(TPDXlatType[] xlats) {
		// A null array returns null, while an empty array returns an empty list. Otherwise there
		// is one wrapper per element, in array order.
		List<XlatGet> list = null;
		
		if (xlats == null) {
			return list;
		} else {
			list = new ArrayList<XlatGet>();
		
			for (TPDXlatType xlat : xlats) {
				list.add(new XlatGetWrapper(xlat));
			}

		}
		
		return list;
	}

	/**
	 * Return a list of descriptors, given the arrays of XlatGet objects.
	 *
	 * @param failedXlats the failed xlats
	 * @param degradedXlats the degraded xlats
	 * @param additionalXlats the additional xlats
	 * @param overallState the overall state
	 * @return the list
	 */
	public static List<String> makeDescriptorsList(
			TPDXlatType[] failedXlats, TPDXlatType[] degradedXlats,
			TPDXlatType[] additionalXlats, OverallState overallState) {
		List<String> descriptors = new ArrayList<String>();
		
		// Descriptions are appended in a fixed order: failed, then degraded, then additional.
		add(descriptors, failedXlats);
		add(descriptors, degradedXlats);
		add(descriptors, additionalXlats);
		
		// overallState is read only when all three arrays are null or empty, and must then be
		// non-null. In every other case it is ignored and may be null.
		if ((failedXlats == null || failedXlats.length == 0) &&
    		(degradedXlats == null || degradedXlats.length == 0) &&
    		(additionalXlats == null || additionalXlats.length == 0)) {
			descriptors.add(overallState.getLocalizedString());
		}
		
		return descriptors;
	}

	/**
	 * Returns a list StateDescription/StateDescriptionWrapper objects, given the arrays of XlatGet objects.
	 *
	 * @param failedXlats the failed xlats
	 * @param degradedXlats the degraded xlats
	 * @param additionalXlats the additional xlats
	 * @param overallState the overall state
	 * @return the list
	 */
	public static List<StateDescription> makeDescriptionList(
			TPDXlatType[] failedXlats, TPDXlatType[] degradedXlats,
			TPDXlatType[] additionalXlats, OverallState overallState) {
		List<StateDescription> descriptions = new ArrayList<StateDescription>();
		
		addDescription(descriptions, failedXlats);
		addDescription(descriptions, degradedXlats);
		addDescription(descriptions, additionalXlats);

		// Same fallback rule as makeDescriptorsList, with the localized state string wrapped in a
		// StateDescriptionWrapper.
		if ((failedXlats == null || failedXlats.length == 0) &&
				(degradedXlats == null || degradedXlats.length == 0) &&
				(additionalXlats == null || additionalXlats.length == 0)) {
			descriptions.add(new StateDescriptionWrapper(overallState.getLocalizedString()));
		}
		
		return descriptions;
	}
	
	/**
	 * Create a comma-delimited string of list values which are each also "quoted" with double quote (") characters.
	 * 
	 * @param list the list of entries
	 * @return the comma-delimited string
	 */
	public static String makeQuotedCsvString(Collection<?> list) {
		return makeEncapsulatedStringBySeperator(list, "\"", ",", null);
	}
	
	/**
	 * Create a comma-delimited string of list values which are each also "quoted" with single quote (\') characters.
	 * 
	 * @param list the list of entries
	 * @return the comma-delimited string
	 */
	public static String makeSingleQuotedCsvString(Collection<?> list) {
		return makeEncapsulatedStringBySeperator(list, "'", ",", null);
	}
	
	/**
	 * Create a delimited string of list values which are each also "quoted" with double quote (") characters.
	 * 
	 * @param list the list of entries
	 * @param separator the separator
	 * @param defaultValue the string to return if list is null or empty
	 * @return the delimited string
	 */
	public static String makeQuotedStringBySeparator(Collection<?> list, String separator, String defaultValue) {
		return makeEncapsulatedStringBySeperator(list, "\"", separator, defaultValue);
	}

	/**
	 * Create a delimited string of list values which are each also "quoted" with single quote (\') characters.
	 * 
	 * @param list the list of entries
	 * @param separator the separator
	 * @param defaultValue the string to return if list is null or empty
	 * @return the delimited string
	 */
	public static String makeSingleQuotedStringBySeparator(Collection<?> list, String separator, String defaultValue) {
		return makeEncapsulatedStringBySeperator(list, "'", separator, defaultValue);
	}
	
	/**
	 * Create a delimited string of encapsulated list values.
	 * 
	 * @param list the list of entries
	 * @param encapsulateBy string which encapsulates the list value
	 * @param separator string separator which separates the encapsulated list values
	 * @param defaultValue the string to return if list is null or empty
	 * @return the delimited string
	 */
	public static String makeEncapsulatedStringBySeperator(Collection<?> list, String encapsulateBy, String separator, String defaultValue) {
		// A null or empty collection returns defaultValue, which may itself be null.
		if (list == null || list.size() == 0) {
			return defaultValue;
		} else {
			StringBuilder items = null;
			
			for (Object item : list) {
				// Null items are skipped and add no separator, so ["a", null, "b"] with ' and ,
				// gives 'a','b'. A collection holding only nulls returns defaultValue.
				if (item != null) {
					if (items == null) {
						items = new StringBuilder();
						items.append(encapsulateBy).append(item.toString()).append(encapsulateBy);
					} else {
						items.append(separator).append(encapsulateBy).append(item.toString()).append(encapsulateBy);
					}
				}
			}
			
			return items == null ? defaultValue : items.toString();
		}
	}
	
	/**
	 * Create a delimited string of list values.
	 * 
	 * @param list the list of entries
	 * @param separator the separator
	 * @param defaultValue the string to return if list is null or empty
	 * @return the delimited string
	 */
	public static String makeStringBySeparator(Collection<?> list, String separator, String defaultValue) {
		if (list == null || list.size() == 0) {
			return defaultValue;
		} else {
			StringBuilder items = null;
			
			for (Object item : list) {
				if (item != null) {
					// Null items are skipped and add no separator, so [1, null, 2] with "; " gives
					// "1; 2". A collection holding only nulls returns defaultValue.
					if (items == null) {
						items = new StringBuilder();
						items.append(item.toString());
					} else {
						items.append(separator).append(item.toString());
					}
				}
			}
			
			return items == null ? defaultValue : items.toString();
		}
	}
	
	/**
	 * Split the delimitedString into a list based on the delimiterRegEx, and strip any leading 
	 * and any trailing quote characters. Strips leading and trailing single or double quotes.<br><br>
	 * 
	 * Example:<br>
	 * delimitedString is "name1,'name2',name3" and delimiterRegEx is ","<br><br>
	 * 
	 * Returns:<br>
	 * Result: [0] name1<br>
	 * Result: [1] name2<br>
	 * Result: [2] name3<br>
	 * 
	 * @param delimitedString to split 
	 * @param delimiterRegEx the delimiter regex
	 * @return the new list of strings 
	 */
	public static List<String> asListWithQuotesStripped(final String delimitedString, final String delimiterRegEx) {
		List<String> list;
		
		// Empty or null input returns Collections.emptyList(), which rejects additions. Any other
		// input returns a mutable ArrayList.
		if (delimitedString == null || delimitedString.length() < 1) {
			list = Collections.emptyList();
		} else {
			list = new ArrayList<String>();

			// delimiterRegEx is a regular expression, so characters such as "|" or "." need
			// escaping. String.split drops trailing empty strings, and entries are not trimmed.
			for (String name : Arrays.asList(delimitedString.split(delimiterRegEx))) {
				// Removes at most one leading and one trailing quote of either kind, independently
				// of each other: 'a" becomes a, and 'b becomes b.
				list.add(name.replaceAll("^\"|^'|\"$|'$", ""));
			}
		}

		return list;
	}
	
	/**
	 * Add to destination list of strings.
	 * 
	 * @param destination to append the source xlats
	 * @param source the source
	 */
	private static void add(List<String> destination, TPDXlatType[] source) {
		// A null array adds nothing.
		if (source == null) { return ; }
		for (TPDXlatType xlat : source) {
			destination.add(xlat.getDescription());
		}
	}

	/**
	 * Add to a list of StateDescription objects.
	 * 
	 * @param destination to append the source xlats
	 * @param source the source
	 */
	private static void addDescription(List<StateDescription> destination, TPDXlatType[] source) {
		if (source == null) { return ; }
		for (TPDXlatType xlat : source) {
			destination.add(new StateDescriptionWrapper(xlat.getDescription()));
		}
	}

}
