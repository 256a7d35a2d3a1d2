/*
 * Container annotation holding repeated SelectableTableColumn entries on a method, kept at runtime
 * for reflection.
 */
package com.hp.tpd.share.view.metadata;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SelectableTableColumns {
    SelectableTableColumn[] value();
}
