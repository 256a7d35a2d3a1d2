package com.hp.tpd.share.view.menu;

import java.util.Collection;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * JSON shape for the unit picker: the menu and the enum ordinal of its default entry.
 */
public interface CapacityUnitV1 {
    /**
     * returns menu of possible display capacity units
     */
    @JsonProperty("capacityUnits")
    Collection<CapacityUnitMenuItemV1> getCapacityUnitMenu();

    /**
     * return menu ordinal of default capacity unit
     */
    @JsonProperty("capacityUnitsDefault")
    int getCapacityUnitsDefault();

}
