/*
 * Holds the column headers, user preferences and per-column filter values for a view, exposed to
 * Jackson under fixed property names. Setting the filter values also derives
 * columnFilterValuesModified, an MD5 digest of their contents, which is serialized alongside them.
 */
package com.hp.tpd.share.representations;

import com.google.common.base.Charsets;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.hp.tpd.share.view.metadata.UserPreference;
import com.hp.tpd.share.view.metadata.ViewColumnHeader;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

/***
 * Object that contains view metadata. This includes filter values
 * and a hash of them.
 */
public class ObjectViewMetadata {

    private List<ViewColumnHeader> columnHeaders;

    private List<UserPreference> userPreferences;

    private Map<String, List<String>> columnFilterValues;

    private String columnFilterValuesModified;

    @JsonProperty("columnHeaders")
    public List<ViewColumnHeader> getColumnHeaders() {
        return columnHeaders;
    }

    @JsonProperty("columnHeaders")
    public void setColumnHeaders(List<ViewColumnHeader> columnHeaders) {
        this.columnHeaders = columnHeaders;
    }

    @JsonProperty("userPreferences")
    public List<UserPreference> getUserPreferences() {
        return userPreferences;
    }

    @JsonProperty("userPreferences")
    public void setUserPreferences(List<UserPreference> userPreferences) {
        this.userPreferences = userPreferences;
    }

    @JsonProperty("columnFilterValues")
    public Map<String, List<String>> getColumnFilterValues() { return this.columnFilterValues; }

    @JsonProperty("columnFilterValues")
    public void setColumnFilterValues(Map<String, List<String>> filterValues) {
        this.columnFilterValues = filterValues;

        // The digest takes in each key followed by its values as UTF-8, in the map's iteration
        // order, and is stored as lowercase hex. For example, status mapped to [ok, failed] feeds
        // status, then ok, then failed. A null map stores 0 instead.
        if (filterValues != null) {
            HashFunction hf = Hashing.md5();
            Hasher hasher = hf.newHasher();
            this.columnFilterValues.entrySet().forEach( e -> {
                hasher.putString(e.getKey(), Charsets.UTF_8);
                e.getValue().forEach(v -> hasher.putString(v, Charsets.UTF_8));
            });
            this.columnFilterValuesModified = hasher.hash().toString();

        } else {
            this.columnFilterValuesModified = "0";
        }

    }

    @JsonProperty("columnFilterValuesModified")
    public String getColumnFilterValuesModified() { return this.columnFilterValuesModified; }

    /**
     * The argument is ignored, so the digest only ever changes through setColumnFilterValues,
     * including during deserialization.
     */
    @JsonProperty("columnFilterValuesModified")
    public void setColumnFilterValuesModified(String hash) {
        // not used
    }
}
