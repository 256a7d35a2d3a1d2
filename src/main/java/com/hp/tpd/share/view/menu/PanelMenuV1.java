package com.hp.tpd.share.view.menu;

import java.util.Collection;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * PanelMenu defines what can be shown on an UI panel that supports selection
 *
 */
public interface PanelMenuV1 {
    @JsonProperty("availableSystems")
    List<SystemWrapperV1> getAvailableSystems();

    @JsonProperty("selectedSystems")
    List<SystemWrapperV1> getSelectedSystems();

    /**
     * Not a JSON property. Resolves system identifiers into the two lists.
     */
    @JsonIgnore
    void updateSystems(Collection<String> selectedSystems, Collection<String> availableSystems);
}
