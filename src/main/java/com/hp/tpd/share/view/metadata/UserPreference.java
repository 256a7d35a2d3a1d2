/*
 * Immutable key-value pair written by Jackson 1, whose @JsonProperty annotations fix the JSON
 * names to "key" and "value" whatever the getters are called.
 */
package com.hp.tpd.share.view.metadata;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One user preference a view was built with, as key and value.
 */
public class UserPreference {

    private final String key;
    private final String value;

    public UserPreference(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @JsonProperty("key")
    public String getKey() {
        return key;
    }

    @JsonProperty("value")
    public String getValue() {
        return value;
    }
}
