/*
 * Describes one parameter of a ChrpAction; runtime retention lets listActions read its four values
 * reflectively into an ActionParameterMeta.
 */
package com.hp.tpd.share.chrp.actions;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
public @interface ActionParameter {
    String name();

    String type();

    boolean optional() default false;

    String description() default "";
}
