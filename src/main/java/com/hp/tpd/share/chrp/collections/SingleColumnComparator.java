/*
 * Orders objects by the value of one named field, read through JsonFieldsStore and cached per
 * object, for use as a Comparator in sorting. The constructor looks up an optional static compare
 * method named by a SortComparator annotation on the field's getter. Then compare fetches both
 * values and swaps them for descending order. Finally compareObjects puts nulls first, then uses
 * the annotated method, the device or string comparators, or natural ordering.
 */
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.json.util.FieldNotFoundException;
import com.hp.tpd.share.json.util.JsonFieldsStore;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.web.model.base.DeviceGet;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

public class SingleColumnComparator<T> implements Comparator<T> {

  private static final Logger logger = Logger.getLogger(SingleColumnComparator.class);

  private SortDirection direction = SortDirection.ASCENDING;
  private String fieldName = null;
  /**
   * Holds each element's field value, keyed by the element itself, so a sort that calls compare
   * many times per element reads each field once; null values are not stored and are read again on
   * every call.
   */
  private ConcurrentHashMap<T, Comparable> valueCache = new ConcurrentHashMap<>();
  /**
   * The static two-argument method from the getter's SortComparator annotation, or null when no
   * getter is found or it has no annotation; when set, it is used before any built-in comparison.
   */
  private Method comparator;

  SingleColumnComparator(final Class<?> clazz, final String fieldName,
      final SortDirection direction)
      throws SortException {
    this.direction = direction;
    this.fieldName = fieldName;
    this.comparator = getSortComparator(clazz, fieldName);
  }

  @SuppressWarnings("unchecked")
  Comparable getValue(final T t)
      throws FieldNotFoundException {
    Comparable r = valueCache.get(t);
    if (r == null) {
      Object o = JsonFieldsStore.INSTANCE.getFieldValue(t, fieldName);
      if (o != null) {
        if (o instanceof Comparable) {
          r = (Comparable) o;
        } else {
          // Values that are not Comparable are compared by their string form, so every cached
          // value supports compareTo.
          r = o.toString();
        }
        valueCache.put(t, r);
      }
    }
    return r;
  }

  private Method getSortComparator(Class<?> clazz, String fieldName)
      throws SortException { //NOSONAR
    Method valueMethod =
        JsonFieldsStore.INSTANCE.getAnnotatedMethod(clazz, fieldName);
    if (valueMethod == null) {
      return null;
    }
    SortComparator annotation = valueMethod.getDeclaredAnnotation(SortComparator.class);
    if (annotation != null) {
      Class<?> comparatorClass = annotation.compareClass();
      Method[] methods = comparatorClass.getMethods();
      for (Method m : methods) {
        if (m.getName().equals(annotation.compareMethod())) {
          int modifiers = m.getModifiers();
          if (Modifier.isStatic(modifiers) && m.getReturnType().equals(int.class) &&
              m.getParameterCount() == 2 //NOSONAR
              && m.getParameterTypes()[0].getClass().equals(m.getParameterTypes()[1].getClass())) {
            return m;
          }
        }
      }
      // Reached when the annotated class has no public static int method with two parameters under
      // the given name; the annotation is then unusable, so construction fails with a 400.
      throw new SortException("Invalid sort comparator specified for field " + this.fieldName, 400);
    }
    return null;
  }


  @Override
  @SuppressWarnings("unchecked")
  public int compare(final T t1, final T t2) {
    try {
      Comparable t2Value = getValue(t2);
      Comparable t1Value = getValue(t1);

      if (direction == SortDirection.ASCENDING) {
        return compareObjects(t1Value, t2Value, comparator);
      }
      // Descending order swaps the operands rather than negating the result, so nulls also move
      // from the front to the end.
      return compareObjects(t2Value, t1Value, comparator);
    } catch (SortException ex) {
      throw ex;
    } catch (Exception ex) {
      logger.error("Error occurred comparing objects", ex);
      throw new SortException("Cannot sort class " + t1.getClass().getName() + " using field " +
          fieldName, 400);
    }
  }

  @SuppressWarnings("unchecked")
  private int compareObjects(//NOSONAR
      final Comparable t1Value,
      final Comparable t2Value, Method compareMethod)
      throws InvocationTargetException, IllegalAccessException {//NOSONAR
    if (t1Value == null && t2Value == null) {
      return 0;
    }

    // Exactly one value is null, and the null sorts before the other: ascending null against 5
    // gives -1, and descending passes them swapped, giving 1.
    if ((t1Value == null) ^ (t2Value == null)) {
      return t1Value == null ? -1 : 1;
    }

    if (compareMethod != null) {
      // The receiver is null because the method was checked to be static; its int result comes
      // back boxed as an Integer.
      return (Integer) compareMethod.invoke(null, t1Value, t2Value);
    }

    //At this point we need to determine if the classes are of a type we know how to compare
    if (t1Value instanceof DeviceGet && t2Value instanceof DeviceGet) {
      return compareTPDObject((DeviceGet) t1Value, (DeviceGet) t2Value);
    }
    if (t1Value instanceof String && t2Value instanceof String) {
      return compareTPDStrings(t1Value.toString(), (String) t2Value);
    }
    // Natural ordering is the fallback for everything else; values of unrelated types throw here
    // and are wrapped by compare.
    return t1Value.compareTo(t2Value);

  }

  public static int compareTPDStrings(final String s1, final String s2) {
    return TPDApiComparator.compare(s1, s2);

  }

  public static int compareStrings(final String s1, final String s2) {
    return s1.compareTo(s2);
  }

  public static int compareTPDObject(DeviceGet t1Value, DeviceGet t2Value) {
    return new TPDApiComparator().compare(t1Value.getApiObject(), t2Value.getApiObject());
  }

}
