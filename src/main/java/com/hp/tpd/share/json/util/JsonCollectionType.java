package com.hp.tpd.share.json.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation marker to signify that the tagged method should serialize to a JSON array instead of a regular object.
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonCollectionType {
    /**
     * @return The class of all the elements of the collection.
     */
    public Class<?> type();
}
