/*
 * Runtime, JSON-serializable copy of an ActionParameter annotation, built by
 * ActionableServerResource.listActions so the action catalogue can be returned as data; the field
 * defaults (not optional, empty description) are always overwritten by the constructor.
 */
package com.hp.tpd.share.chrp.actions;

import org.codehaus.jackson.annotate.JsonProperty;

public class ActionParameterMeta {

    String name;
    String type;
    boolean optional = false;
    String description = "";

    /**
     * The constructor goes through the setters, so any logic added to them also runs at
     * construction.
     */
    public ActionParameterMeta(String name, String type, boolean optional, String description) {
        super();
        setName(name);
        setType(type);
        setOptional(optional);
        setDescription(description);
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    /**
     * Setters return the previous value, matching the pattern used by Action.
     */
    public String setName(String name) {
        String oldName = getName();
        this.name = name;
        return oldName;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @SuppressWarnings("UnusedReturnValue")
    public String setType(String type) {
        String oldType = getType();
        this.type = type;
        return oldType;
    }

    @JsonProperty("optional")
    public boolean isOptional() {
        return optional;
    }

    public boolean setOptional(boolean optional) {
        boolean oldIsOptional = isOptional();
        this.optional = optional;
        return oldIsOptional;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    public String setDescription(String description) {
        String oldDescription = getDescription();
        this.description = description;
        return oldDescription;
    }
}
