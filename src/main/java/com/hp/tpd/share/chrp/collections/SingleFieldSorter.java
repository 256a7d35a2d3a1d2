/*
 * Sorts a list by one field in a given direction by building a SingleColumnComparator and passing
 * the list to ConcurrentSort. The input is returned as is when no field name was given or the list
 * is null or empty. A field that cannot be sorted is reported as a 400 BaseException.
 */
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.util.TPDCollectionUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SingleFieldSorter implements FieldSorter {

  private String fieldName = null;
  private SortDirection direction = null;

  public SingleFieldSorter(final String fieldName, final SortDirection direction) {
    if (StringUtils.isNotEmpty(fieldName)) {
      this.fieldName = GetParameters.convertDottedField(fieldName);
    }
    this.direction = direction;
  }

  @Override
  public <T> List<T> sort(List<T> data) throws BaseException {
    // nothing to do where data is null or no field name was passed in
    if (fieldName == null || TPDCollectionUtil.nullOrEmpty(data)) {
      return data;
    }

    try {
      // The first element's class is used to find the getter and any SortComparator annotation,
      // and that lookup is then applied to every element.
      SingleColumnComparator<T> comparator =
          new SingleColumnComparator<T>(data.get(0).getClass(), fieldName, direction);
      // The list from ConcurrentSort replaces the argument, so callers should use the returned
      // list.
      data = ConcurrentSort.sort(data, comparator);
    } catch (SortException ex) {
      throw new BaseException("Cannot sort collection on requested field", 400)
          .setExtendedErrorMessage("SharedUtil.0014");

    }

    return data;
  }
}
