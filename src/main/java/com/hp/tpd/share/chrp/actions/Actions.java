/*
 * Container that listActions fills with one ChrpActionMeta per annotated method; Jackson writes it
 * as an object with an actions array.
 */
package com.hp.tpd.share.chrp.actions;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class Actions {

    List<ChrpActionMeta> actions = new ArrayList<ChrpActionMeta>();

    public Actions() {

    }

    @JsonProperty("actions")
    public List<ChrpActionMeta> getActions() {
        return actions;
    }

    public List<ChrpActionMeta> setActions(List<ChrpActionMeta> actions) {
        List<ChrpActionMeta> oldActions = getActions();
        this.actions = actions;
        return oldActions;
    }

    public void add(ChrpActionMeta action) {
        this.actions.add(action);
    }

    /**
     * Removal uses ChrpActionMeta equality, which is identity because that class does not override
     * equals.
     */
    public boolean remove(ChrpActionMeta action) {
        return this.actions.remove(action);
    }
}
