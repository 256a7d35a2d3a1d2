/*
 * Marks a public method as an invokable action named by action(); handleAction dispatches on that
 * name and listActions publishes it together with its parameters.
 */
package com.hp.tpd.share.chrp.actions;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ChrpAction {
    String action();

    ActionParameter[] parameters();
}
