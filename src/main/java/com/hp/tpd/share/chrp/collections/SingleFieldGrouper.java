package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.model.base.GroupableDeviceGet;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * Moves each entry under the entry whose id matches this field's value on the same system. The
 * list passed in is changed in place.
 */
public class SingleFieldGrouper implements FieldGrouper {

  private String fieldName = null;
  private String methodName = null;

  /**
   * Builds the getter name by prefixing "get" and capitalising the first letter, e.g. "parentId"
   * becomes "getParentId". An empty field gives plain "get".
   */
  public SingleFieldGrouper(final String fieldName) {
    this.fieldName = fieldName;
    methodName = "get" + fieldName;
    char[] data = methodName.toCharArray();
    if (data.length > 3) {
      data[3] = Character.toUpperCase(data[3]);
    }
    methodName = new String(data);
  }

  @Override
  public <T extends GroupableDeviceGet> List<T> group(final List<T> data) throws BaseException {

    //nothing to do where no field name was passed in
    if (fieldName == null || fieldName.isEmpty()) {
      return data;
    }
    // The iterator's remove is used so that entries can be dropped from the list while it is being
    // walked.
    Iterator<T> iter = data.iterator();
    while (iter.hasNext()) {
      T entry = iter.next();
      String value = getValue(entry);
      //skip where there is no value
      if (value == null) {
        continue;
      }
      String system = entry.getSystemWWN();
      GroupableDeviceGet parent = findParent(data, system, value);
      if (parent != null) {
        //now lets remove this child from the original collection
        iter.remove();
        //and add it to the parents children
        parent.addChild(entry);
      }
    }

    return data;
  }

  /**
   * Try and find the object that should be the parent
   *
   * @param data
   * @param system
   * @param value
   * @return - parent or null
   */
  private <T extends GroupableDeviceGet> GroupableDeviceGet findParent(List<T> data, String system,
      String value) {
    if (data == null || data.size() == 0) {
      return null;
    }
    Iterator<T> iter = data.iterator();

    while (iter.hasNext()) {
      //does the id == value
      T entry = iter.next();
      if (entry.getSystemWWN().equals(system) && entry.getId().toString().equals(value)) {
        return entry;
      }
      //else check the children
      GroupableDeviceGet result = findParent(entry.getChildren(), system, value);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  /**
   * Any reflection failure, including a missing getter, becomes an unchecked SortException.
   */
  private String getValue(final Object obj) {
    try {
      Method method = obj.getClass().getMethod(methodName);
      Object result = method.invoke(obj);
      return result == null ? null : result.toString();
    } catch (Exception ex) {
      throw new SortException(
          "Cannot group class " + obj.getClass().getName() + " by method " + methodName);
    }
  }
}
