/*
 * Builds a chain of per-field comparators from a sort text such as name:desc,age and sorts the
 * list with it; earlier fields take precedence and later ones only break ties. Each field's class
 * is taken from the first element, and a SortOrder REVERSE annotation on the field's getter flips
 * the requested direction.
 */
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.json.util.JsonFieldsStore;

import java.lang.reflect.Method;
import java.util.List;

import org.apache.commons.collections.comparators.ComparatorChain;

/**
 * Sorts a list by field names provided in a prams
 * 
 *
 */
public class MultiColumnSorter implements FieldSorter {

	private String sortParamText = null;

	public MultiColumnSorter(String sortParamText) throws BaseException {
		this.sortParamText = sortParamText;		
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> List<T> sort(List<T> data) throws BaseException {

		// Null or empty data and an absent or empty sort text return the input unchanged, without
		// validating the text.
		if (data == null || data.isEmpty() || sortParamText == null
				|| sortParamText.isEmpty()) {
			return data;
		}

		ComparatorChain chain = new ComparatorChain();

		String[] sortSpecs = sortParamText.trim().split(",");

		for (String sortSpec : sortSpecs) {

			// Split the sort parameter further to check if direction is present
			String[] parts = sortSpec.trim().split(":");

			String fieldName = GetParameters.convertDottedField(parts[0].trim());
			
			// The first element's class stands for the whole list, so all elements are expected to
			// share that class's fields and annotations.
			boolean reverseDirection = isDirectionReversed(data.get(0)
					.getClass(), fieldName);

			String directionText = "ascending";

			if (parts.length == 2) {
				directionText = parts[1].trim();
			} else if (parts.length > 2) {
				throw new BaseException(
						"Invalid value given for the sort parameter", 400).setExtendedErrorMessage("SharedUtil.0010");
			}

			SortDirection direction = SortDirection.ASCENDING;

			// Matching ignores case and accepts desc or descending and asc or ascending; with
			// REVERSE on the getter, desc sorts ascending and asc sorts descending.
			if (directionText.toLowerCase().equals("descending")
					|| directionText.toLowerCase().equals("desc")) {

				direction = reverseDirection ? SortDirection.ASCENDING
						: SortDirection.DESCENDING;

			} else if (directionText.toLowerCase().equals("ascending")
					|| directionText.toLowerCase().equals("asc")) {

				direction = reverseDirection ? SortDirection.DESCENDING
						: SortDirection.ASCENDING;

			} else {
				throw new BaseException("Invalid value given for direction", 400).setExtendedErrorMessage("SharedUtil.0011");
			}

			chain.addComparator(new SingleColumnComparator(
					data.get(0).getClass(), fieldName, direction));

		}

		data = ConcurrentSort.sort(data, chain);
		return data;
	}

	private boolean isDirectionReversed(Class<?> objectClass,
			String fieldName) {
		
		// Returns false when no annotated method is found for the field, so such fields are sorted
		// in the direction requested.
		Method m = JsonFieldsStore.INSTANCE.getAnnotatedMethod(objectClass, fieldName);

		if (m == null) {
			return false;
		}
		
		SortOrder sortOrder = m.getAnnotation(SortOrder.class);

		if (sortOrder != null
				&& sortOrder.value().equals(SortOrder.SortOrderValue.REVERSE)) {
			return true;
		}

		return false;
	}
}
