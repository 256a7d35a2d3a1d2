/*
 * A free-text filter that keeps each item for which some field, searched depth-first through
 * nested objects and collections, contains the query text case-insensitively once rendered as a
 * string. setQuerySpec must run before filter; a null spec leaves the filter inactive, and filter
 * then returns its input unchanged. The top-level field set comes from the constructor or, when
 * that is null or empty, from JsonFieldsStore for the first item; nested objects are searched by
 * their own fields.
 */
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.json.util.FieldNotFoundException;
import com.hp.tpd.share.json.util.JsonFieldsStore;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.wrappers.util.WebUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * A filter designed to filter all string fields (and recursively down) and remove any objects that have no data to return
 */
public class AllFieldsFilter<T extends BaseGet> implements FieldFilter<T> {

    /**
     * Null means inactive; otherwise a non-empty query that has been trimmed and unquoted.
     */
    private String queryValue = null;
    private Set<String> requestedFields = null;

    public AllFieldsFilter(Set<String> requestedFields) {
        this.requestedFields = requestedFields;
    }

    @Override
    public void setQuerySpec(String querySpec) throws BaseException {
        // Example: the spec " \"abc\" " trims to "\"abc\"" and unquotes to "abc"; a spec of "\"\""
        // or a lone "\"" unquotes to "" and is rejected with 400.
        queryValue = querySpec == null ? null : querySpec.trim();
        queryValue = queryValue == null ? null : removeQuotes(queryValue);

        if (queryValue != null && queryValue.isEmpty()) {
            throw new BaseException("Invalid value given for queryAllFields", 400).setExtendedErrorMessage("SharedUtil.0001");
        }
    }

    @Override
    public boolean isFilterActive() {
        return queryValue != null;
    }

    @Override
    public List<T> filter(List<T> data) throws BaseException {
        if (!isFilterActive() || data.isEmpty()) {
            return data;
        }
        Set<String> fields = requestedFields;
        // The first item's fields are used for every item, so the list is expected to hold objects
        // with the same fields.
        if (fields == null || fields.isEmpty()) {
            fields = JsonFieldsStore.INSTANCE.getFieldsForObject(data.get(0));
        }
        List<T> filteredData = new ArrayList<>();
        // check every object and every field recursively and search for the data
        for (T item : data) {
            // The item is passed twice: the top-level item is what gets added, while subItem is
            // the object being searched as recursion descends.
            processItem(item, item, fields, filteredData);
        }

        return filteredData;
    }

    /**
     * Adds the item at most once, because includeItem stops at its first match.
     */
    private void processItem(T item, Object subItem, Set<String> fields, List<T> filteredData) throws FieldNotFoundException {
        if (includeItem(item, subItem, fields, filteredData)) {
            filteredData.add(item);
        }
    }

    private boolean includeItem(T item, Object subItem, Set<String> fields, List<T> filteredData) throws FieldNotFoundException {
        for (String field : fields) {
            Object obj = JsonFieldsStore.INSTANCE.getFieldValue(subItem, field);
            if (obj == null) {
                continue;
            }
            // An object for which JsonFieldsStore reports fields is searched through those fields
            // instead of being compared as a whole.
            Set<String> subFields = JsonFieldsStore.INSTANCE.getFieldsForObject(obj);
            if (subFields != null && !subFields.isEmpty()) {
                if (includeItem(item, obj, subFields, filteredData)) {
                    return true;
                }
                continue;
            }
            // Collection entries are searched one by one, with nested objects again searched by
            // their own fields.
            if (obj instanceof Collection) {
                if (searchCollection((Collection<?>) obj, item, fields, filteredData)) {
                    return true;
                }
                continue;
            }

            //Anything that is serializable will get treated as a string
            if (compareAsString(obj)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private boolean searchCollection(Collection<?> collection, T item, Set<String> fields, List<T> filteredData) throws FieldNotFoundException {
        for (Object entry : collection) {
            Set<String> subFields = JsonFieldsStore.INSTANCE.getFieldsForObject(entry);
            if (subFields != null && !subFields.isEmpty()) {
                if (includeItem(item, entry, subFields, filteredData)) {
                    return true;
                }
                continue;
            }

            //Anything that is serializable will get treated as a string
            if (compareAsString(entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: with query "Ab", a value rendered as "XaBy" matches because both sides are
     * lower-cased before the contains check.
     */
    private boolean compareAsString(Object obj) {
        String value = convertToString(obj);
        return (value.toLowerCase().contains(queryValue.toLowerCase()));
    }

    /**
     * Tries Jackson's convertValue to String first; if that throws, logs a warning and falls back
     * to toString().
     */
    private String convertToString(Object obj) {
        try {
            ObjectMapper mapper = WebUtil.initResolverObjectMapper();
            return mapper.convertValue(obj, String.class);
        } catch (Exception ex) {
            Logger.getLogger(AllFieldsFilter.class).warn("Could not serialize object of type " + obj.getClass() + " to a json string.  Using toString() instead");
            return obj.toString();
        }
    }

    private String removeQuotes(String queryValue) {
        String value = removeSurroundingChar(queryValue, "\"");

        return removeSurroundingChar(value, "'");
    }

    /**
     * Strips at most one leading and one trailing occurrence, each independently, so "\"abc" also
     * becomes "abc"; double quotes go first, so "'\"x\"'" keeps its inner quotes and ends as
     * "\"x\"".
     */
    private String removeSurroundingChar(String value, String ch) {
        if (value.startsWith(ch)) {
            value = value.substring(1);
        }
        if (value.endsWith(ch)) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }
}
