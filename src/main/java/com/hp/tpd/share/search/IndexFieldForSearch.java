/*
 * Runtime annotation for getter methods marking a JSON property as a search index field, with an
 * analyzer suffix (default "auto") and optional sub-field names.
 */
package com.hp.tpd.share.search;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.METHOD })
public @interface IndexFieldForSearch
{
   String analyzer() default "auto";

   String[] subFields() default { "" };
}
