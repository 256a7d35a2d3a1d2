package com.hp.tpd.share.view.metadata;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Repeatable and kept at runtime, so several can sit on one getter and be read by reflection.
 * subFields defaults to one empty string, not an empty array.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(SelectableTableColumns.class)
public @interface SelectableTableColumn {
    /**
     * Default category of this column.
     * @return default category
     */
    String defaultCategory() default "[all]";

    /**
     * Determines what category a field belongs to.
     * @return field category
     */
    String category() default "[all]";

    /**
     * Used to describe any sub-fields of this column.
     * @return sub columns
     */
    String[] subFields() default {""};
}
