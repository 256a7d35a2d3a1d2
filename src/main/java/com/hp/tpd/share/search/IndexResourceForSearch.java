/*
 * Runtime method annotation read by SearchIndexDiscovery from GET methods; it gives the resource's
 * category, filter and search groups, and a return type whose annotated getters define the indexed
 * fields.
 */
package com.hp.tpd.share.search;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.METHOD })
public @interface IndexResourceForSearch
{
   Class<?> returnType();

   String category();

   String displayNameForCategory() default "";

   boolean usePianoIndex() default true;

   boolean alwaysUseViewService() default true;

   String filter() default "";

   String[] searchGroup();
}
