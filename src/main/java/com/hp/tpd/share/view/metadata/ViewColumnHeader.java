/*
 * Immutable description of one view column, set once in the constructor and written to JSON by
 * Jackson 1 under the name given in each @JsonProperty, so renaming a getter does not change the
 * output.
 */
package com.hp.tpd.share.view.metadata;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One column of a view: the field's dotted name, its localized heading, its unit, its type and
 * whether a query may filter on it.
 */
public class ViewColumnHeader {

    private final String name;
    private final String localizedText;
    private final String units;
    private final String type;
    private final boolean searchable;

    /**
     * Every argument is stored as given, nulls included; no value is checked.
     */
    public ViewColumnHeader(String name, String localizedText, String units, String type, boolean searchable) {
        this.name = name;
        this.localizedText = localizedText;
        this.units = units;
        this.type = type;
        this.searchable = searchable;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("localizedText")
    public String getLocalizedText() {
        return localizedText;
    }

    @JsonProperty("units")
    public String getUnits() {
        return units;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("searchable")
    public boolean isSearchable() {
        return searchable;
    }
}
