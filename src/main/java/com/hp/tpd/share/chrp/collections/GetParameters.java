/*
 * Turns a request's query string into the objects that drive a collection response: the set of
 * fields to include, a Paginator, a MultiColumnSorter, a URIFieldFilter, a SingleFieldGrouper, an
 * optional AllFieldsFilter and a unique-values flag. The constructor looks up each known parameter
 * by name regardless of case, and init then builds every piece once. Blank values and unparsable
 * numbers are rejected with 400 BaseExceptions before the object is returned. Callers read the
 * pieces through getters, and setters let them replace one afterwards. Dotted field names are
 * rewritten to bracket paths here, and JsonPropertyAccess and MultiColumnSorter reuse the same
 * conversion.
 */
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.json.util.FieldNotFoundException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds parsed value for various get collection parameters
 * 
 *
 * @param <T> - type of object the collection contains
 */
public class GetParameters <T extends BaseGet> {

	/**
	 * Stays null when the parsed field set is null; otherwise every entry is in bracket form.
	 */
	private Set<String> requestedFields = null;
	private Paginator paginator = null;
	private FieldSorter sorter = null;
	private FieldFilter<T> filter = null;
	private FieldGrouper grouper = null;
	private FieldFilter<T> allFieldsFilter = null;
	/**
	 * True whenever uniqueFieldValues appears in the query at all; its value, even an empty one,
	 * is ignored.
	 */
	private Boolean requestedUniqueFields = null;
	/**
	 * Prefix marking a count value that names a user preference instead of giving a number.
	 */
	private String USER_PREFERENCE_DESC = "userPreference:";
	
	public GetParameters(UriInfo uriInfo) throws BaseException {
		// setup all of the paramaeters
		
		MultivaluedMap<String,String> params = uriInfo.getQueryParameters();
		
		// Values come back trimmed, or null when the parameter is absent, so a parameter given
		// only spaces arrives as an empty string, which the builders reject.
		String count = getParam(params, "count");
		String start = getParam(params, "start");
		String sort = getParam(params, "sort");
		String fields = getParam(params, "fields");
		String query = getParam(params, "query");
		String groupBy = getParam(params, "group");
		String queryAllFields = getParam(params, "queryAllFields");
		String uniqueFields = getParam(params, "uniqueFieldValues");
		String referenceUID = getParam(params, "referenceUid");
		String padding = getParam(params, "padding");
		
		init(count, start, referenceUID, padding, sort, fields, query, groupBy, queryAllFields, uniqueFields);
		
	}

	/**
	 * Compares trimmed, lower-cased names, so Count, COUNT and count all match; the first matching
	 * key in the map's iteration order wins, and only its first value is used.
	 */
	private String getParam(MultivaluedMap<String,String> params, String name) {
		// loop through parameters
		// case insensitive way to do this
		for (String param : params.keySet()) {
			if (param.trim().toLowerCase().equals(name.trim().toLowerCase())) {
				// return first value found
				return (params.get(param) == null) ? null : params.get(param).get(0).trim();
				
			}
		}
		return null;
	}
	
	private void init(String count, String start, String referenceUID, String padding, String sort, String fields, String query,
			String groupBy, String queryAllFields, String uniqueFields) throws BaseException {
		// Fields are converted first because the all-fields filter built below receives the same
		// set.
		requestedFields = convertDottedFields(DeviceGetWrapper.parseFieldsToInclude(fields));
		paginator = buildPaginator(start, count, referenceUID, padding);
		sorter = buildSorter(sort);
		filter = buildFilter(query);
		grouper = buildGrouper(groupBy);
		allFieldsFilter = buildAllFieldsFilter(queryAllFields, requestedFields);
		requestedUniqueFields = (uniqueFields != null);
	}

	private Set<String> convertDottedFields(Set<String> fields) {
		if (fields == null) {
			return null;
		}
		
		Set<String> output = new HashSet<String>();
		for (String field: fields) {
			output.add(convertDottedField(field));
		}
		
		return output;
	}

	/**
	 * Each dot becomes an opening bracket and one closing bracket per dot is appended: a.b.c has
	 * two dots, becomes a[b[c and then a[b[c]]. A name without dots is returned unchanged.
	 */
	public static String convertDottedField(String field) {
		// converts to json path
		// count dots
		int numDots = StringUtils.countMatches(field, ".");
				
		// if dots, convert first
		String output = field;
		if (numDots > 0) {
			// replace .
			output = field.replace(".","[");
		}
				
		// if dots, add brackets at end
		output += StringUtils.repeat("]", numDots);
		return output;
	}

	/**
	 * @return true if query parameter was requested
	 */
	public boolean isAllFieldsQueryRequested() {
		// allFieldsFilter is built only when queryAllFields was present, so null here means the
		// parameter was absent.
		return allFieldsFilter != null;
	}
	
	/**
	 * @return true if unique fields were requests
	 */
	public boolean isUniqueFieldsRequested() {
		return requestedUniqueFields.booleanValue();
	}

	/**
	 * @return true if query parameter
	 */
	public boolean isQueryRequested() {
		// filter is always built in init, even without a query, so this only asks whether the spec
		// it parsed is active.
		return filter.isFilterActive();
	}
	/**
	 * @return the requestedFields
	 */
	public Set<String> getRequestedFields() {
		return requestedFields;
	}

	/**
	 * @param requestedFields the requestedFields to set
	 */
	public void setRequestedFields(Set<String> requestedFields) {
		this.requestedFields = requestedFields;
	}

	/**
	 * @return the grouper
	 */
	public FieldGrouper getGrouper() {
		return grouper;
	}

	/**
	 * @param grouper the grouper to set
	 */
	public void setGrouper(FieldGrouper grouper) {
		this.grouper = grouper;
	}

	/**
	 * @return the paginator
	 */
	public Paginator getPaginator() {
		return paginator;
	}

	/**
	 * @param paginator the paginator to set
	 */
	public void setPaginator(Paginator paginator) {
		this.paginator = paginator;
	}

	/**
	 * @return the sorter
	 */
	public FieldSorter getSorter() {
		return sorter;
	}

	/**
	 * @param sorter the sorter to set
	 */
	public void setSorter(FieldSorter sorter) {
		this.sorter = sorter;
	}

	/**
	 * @return the filter
	 */
	public FieldFilter<T> getFilter() {
		return filter;
	}
	
	/**
	 * @return the all fields filter
	 */
	public FieldFilter<T> getAllFieldsFilter() {
		return allFieldsFilter;
	}

	/**
	 * @param filter the filter to set
	 */
	public void setFilter(FieldFilter<T> filter) {
		this.filter = filter;
	}

	/**
	 * Built fresh on every call from the current requestedFields, so a later setRequestedFields
	 * changes which fields it covers.
	 */
	public UniqueFields<T> getUniqueFields(List<T> data) throws FieldNotFoundException {
		return new UniqueFields<T>(data, requestedFields);
	}
	
	private FieldGrouper buildGrouper(String groupBy) throws BaseException {
		// Only a present but blank value is rejected; a missing group parameter still yields a
		// grouper, so getGrouper is non-null after construction.
		if (groupBy != null && groupBy.trim().isEmpty()) {
			throw new BaseException("No value given for the groupBy parameter", 400).setExtendedErrorMessage("SharedUtil.0008");
		}
		return new SingleFieldGrouper(groupBy);
	}

	private Paginator buildPaginator(String start, String count, String referenceUID, String padding) throws BaseException {
		
		// These empty checks run before parsing so a bare start= or count= gets its own message
		// instead of a parse error.
		if (start != null && start.isEmpty()) {
			throw new BaseException("No value provided for start query parameter", 400).setExtendedErrorMessage("SharedUtil.0002");
		}
		
		if (count != null && count.isEmpty()) {
			throw new BaseException("No value provided for count query parameter", 400).setExtendedErrorMessage("SharedUtil.0003");
		}
		
		// Only the numeric form is checked here; the ranges of start and count are checked when
		// Paginator pages the list.
		Integer startValue = null;
		Integer countValue = null;
		Integer paddingValue = null;
		
		if (start != null) {
			try {
				startValue = Integer.parseInt(start);
			} catch (Exception ex) {
				throw new BaseException("Illegal value \"" + start + "\" provided for start query parameter", 400).setExtendedErrorMessage("SharedUtil.0004", start);
			}
		}
		
		if (count != null) {
			
			// The marker may appear anywhere, and everything after it is taken as the preference
			// name, so userPreference:rows looks up rows. The looked-up value replaces count and
			// must itself parse as an integer.
			int countPreference = count.indexOf(USER_PREFERENCE_DESC);
			
			if (countPreference >= 0) {
				// Process count user preference
				String preferenceName = count.substring(countPreference + USER_PREFERENCE_DESC.length());
				
				String preference = UserPreferences.getPreferenceValue(preferenceName);
				
				if (preference == null) {
					throw new BaseException("Invalid count user preference " + preferenceName, 400).setExtendedErrorMessage("SharedUtil.0004", count);	
				}
				
				count = preference;
				
			}
			
			try {
				countValue = Integer.parseInt(count);
			} catch (Exception ex) {
				throw new BaseException("Illegal value \"" + count + "\" provided for count query parameter", 400).setExtendedErrorMessage("SharedUtil.0005", count);
			}
		}
		
		if (padding != null) {
			try {
				paddingValue = Integer.parseInt(padding);
			} catch (Exception ex) {
				throw new BaseException("Illegal value \"" + padding + "\" provided for padding query parameter", 400).setExtendedErrorMessage("SharedUtil.0024", padding);				
			}
			
		}
		
		
		return new Paginator(startValue, countValue, referenceUID, paddingValue);
	}
	
	private FieldFilter<T> buildFilter(String query) throws BaseException {
		if (query != null && query.isEmpty()) {
			throw new BaseException("No value given for query parameter", 400).setExtendedErrorMessage("SharedUtil.0006");
		}
		// A filter object is created even when query is null, and the null spec is passed through
		// to it.
		FieldFilter<T> tmpfilter = new URIFieldFilter<T>();
		
		tmpfilter.setQuerySpec(query);
		return tmpfilter;
	}
	
	private FieldFilter<T> buildAllFieldsFilter(String queryAllFields, Set<String> requestedFields) throws BaseException {
		// Unlike the other builders, an absent queryAllFields yields null instead of an inactive
		// object.
		if (queryAllFields == null) {
			return null;
		}
		if (queryAllFields != null && queryAllFields.trim().isEmpty()) {
			throw new BaseException("No value given for the queryAllFields parameter", 400).setExtendedErrorMessage("SharedUtil.0007");
		}
		FieldFilter<T> tmpfilter = new AllFieldsFilter<T>(requestedFields);
		
		tmpfilter.setQuerySpec(queryAllFields);
		return tmpfilter;
	}
	
	private FieldSorter buildSorter(String sortParamText) throws BaseException {
		if (sortParamText != null && sortParamText.trim().isEmpty()) {
			throw new BaseException("No value given for the sort parameter", 400).setExtendedErrorMessage("SharedUtil.0008");
		}
		// Built even for a null sort text; MultiColumnSorter then returns lists unchanged.
		return new MultiColumnSorter(sortParamText);
	}

	
}
