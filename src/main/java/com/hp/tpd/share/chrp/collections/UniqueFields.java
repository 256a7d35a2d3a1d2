/*
 * Collects, for each requested field, the set of distinct non-null values found across a list,
 * exposed to JSON as "uniqueFields". Field names and values come from JsonFieldsStore, checked
 * against the first element's class, so the list is expected to hold one class. A null or empty
 * list leaves the map empty.
 */
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.json.util.FieldNotFoundException;
import com.hp.tpd.share.json.util.JsonFieldsStore;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.wrappers.base.BaseHypermediaWrapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonProperty;

public class UniqueFields<T extends BaseGet> extends BaseHypermediaWrapper {

  private Map<String, Set<Object>> map = new HashMap<String, Set<Object>>();

  public UniqueFields(List<T> data, Set<String> requestedFields) throws FieldNotFoundException {
    if (data == null || data.isEmpty()) {
      return;
    }
    // validate the requested fields against the element class
    if (requestedFields != null) {
      requestedFields = JsonFieldsStore.INSTANCE.validateRequestedFields(
          data.get(0).getClass(), requestedFields, true);
    }
    // Also reached when validation returns null; in that case every field of the class, sub-fields
    // included, is reported.
    if (requestedFields == null) {
      // populate unique field values for the full list of supported fields
      requestedFields = JsonFieldsStore.INSTANCE.getFieldsForClassWithSubFields(data.get(0)
          .getClass());
    }
    for (String field : requestedFields) {
      Set<Object> uniqueValues = getUniqueValues(data, field);
      map.put(field, uniqueValues);
    }
  }

  @JsonProperty("uniqueFields")
  public Map<String, Set<Object>> getUniqueFields() {
    return map;
  }

  private Set<Object> getUniqueValues(List<T> data, String field) throws FieldNotFoundException {
    // Distinct values are decided by equals and hashCode: values 1, 1 and null give the set {1}.
    Set<Object> uniqueValues = new HashSet<Object>();
    for (T item : data) {
      try {
        Object value = JsonFieldsStore.INSTANCE.getFieldValue(item, field);
        if (value != null) {
          uniqueValues.add(value);
        }
      } catch (FieldNotFoundException e) {
        // fields missing on an item are skipped
      }
    }
    return uniqueValues;
  }
}
