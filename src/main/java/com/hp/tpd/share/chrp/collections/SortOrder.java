package com.hp.tpd.share.chrp.collections;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * When placed on the getter of a class will allow a custom sorting to be implemented.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SortOrder {
  /**
   * NATURAL is used when the annotation gives no value.
   */
  SortOrderValue value() default SortOrderValue.NATURAL;

  public enum SortOrderValue {
    NATURAL,
    REVERSE
  }
}
