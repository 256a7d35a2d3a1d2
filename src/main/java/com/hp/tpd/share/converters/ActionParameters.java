/*
 * Collects every property of a request body's JSON object into one map through Jackson's
 * any-setter, so that a subclass can turn the map into a typed object in convert.
 */
package com.hp.tpd.share.converters;

import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * The parameters of an action, as read from a request body: every property of the body's JSON
 * object lands in {@link #parameters}. A subclass converts them into a typed object.
 */
public abstract class ActionParameters<T> {

    protected Map<String, Object> parameters = new LinkedHashMap<String, Object>();

    @JsonAnySetter
    public void setParameter(final String name, final Object value) {
        // A repeated name keeps its last value; the LinkedHashMap keeps the order in which names
        // were first seen.
        parameters.put(name, value);
    }

    public abstract T convert(Class<? extends T> clazz) throws ConversionException;
}
