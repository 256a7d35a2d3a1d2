/*
 * Holds one mutable description string behind the StateDescription interface; the constructor sets
 * it, and the setter replaces it, null included.
 */
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.StateDescription;

public class StateDescriptionWrapper implements StateDescription {
    private String description = null;

    public StateDescriptionWrapper(final String description) {
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }
}
