/*
 * Holds one action request: the action name that ActionableServerResource.handleAction matches
 * against @ChrpAction values, an optional uri, and a name-to-value parameter map, with the JSON
 * property names fixed by the getter annotations.
 */
package com.hp.tpd.share.chrp.actions;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public class Action {
    private String uri;
    private String action;
    private Map<String, Object> parameters = new HashMap<>();

    public Action(String action) {
        this.action = action;
    }

    public Action() {
    }

    @JsonProperty("action")
    public String getAction() {
        return action;
    }

    /**
     * Each setter returns the previous value so a caller can restore it; uri and parameters follow
     * the same pattern.
     */
    public String setAction(String action) {
        String oldAction = getAction();
        this.action = action;
        return oldAction;
    }

    @JsonProperty("uri")
    public String getUri() {
        return uri;
    }

    @SuppressWarnings("UnusedReturnValue")
    public String setUri(String uri) {
        String oldUri = getUri();
        this.uri = uri;
        return oldUri;
    }

    @JsonProperty("parameters")
    public Map<String, Object> getParameters() {
        return parameters;
    }

    @SuppressWarnings("UnusedReturnValue")
    public Map<String, Object> setParameters(Map<String, Object> parameters) {
        Map<String, Object> oldParams = getParameters();
        this.parameters = parameters;
        return oldParams;
    }

    /**
     * Returns null both when the name is absent and when it maps to null; throws
     * NullPointerException if setParameters was given null.
     */
    public Object getParameter(String name) {
        return parameters.get(name);
    }


}
