/*
 * Describes one action in the listActions response: the action name and the descriptions of its
 * parameters.
 */
package com.hp.tpd.share.chrp.actions;

import org.codehaus.jackson.annotate.JsonProperty;

public class ChrpActionMeta {

    public String name;
    public ActionParameterMeta[] parameters;

    /**
     * The parameter array is stored as given, so later changes to it by the caller show up here.
     */
    public ChrpActionMeta(String action, ActionParameterMeta[] params) {
        this.name = action;
        this.parameters = params;
    }

    @JsonProperty("action")
    public String getActionName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("parameters")
    public ActionParameterMeta[] getParameters() {
        return parameters;
    }

    public void setParameters(ActionParameterMeta[] params) {
        this.parameters = params;
    }
}
