/*
 * Carries one label, serialized to JSON under the property "label".
 */
package com.hp.tpd.share.web.wrappers.base;

import org.codehaus.jackson.annotate.JsonProperty;

public class LabelPortWrapper {
    private String label;

    @JsonProperty("label")
    public String getLabel() {
        return label;
    }

}
