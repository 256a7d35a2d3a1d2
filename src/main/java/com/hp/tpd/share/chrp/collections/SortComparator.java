/*
 * Names, on a getter, a static two-argument int method that SingleColumnComparator uses to order
 * that field; runtime retention lets reflection find it.
 */
package com.hp.tpd.share.chrp.collections;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SortComparator {
  Class<?> compareClass();

  String compareMethod();
}
