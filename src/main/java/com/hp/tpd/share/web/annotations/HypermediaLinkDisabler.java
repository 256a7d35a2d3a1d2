/*
 * Runtime-retained method annotation holding a required link relation name and an HTTP method
 * string that defaults to GET.
 */
package com.hp.tpd.share.web.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HypermediaLinkDisabler {
    String rel();

    String method() default "GET";
}
