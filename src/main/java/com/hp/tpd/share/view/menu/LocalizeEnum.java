/*
 * Declares a marker annotation with no members for methods, kept at run time so that it can be
 * found through reflection.
 */
package com.hp.tpd.share.view.menu;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD })
public @interface LocalizeEnum {

}
