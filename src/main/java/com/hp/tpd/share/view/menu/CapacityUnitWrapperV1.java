/*
 * Holds the capacity-unit menu and its default choice for serialization through CapacityUnitV1;
 * callers set both through the setters before reading.
 */
package com.hp.tpd.share.view.menu;

import java.util.Collection;

public class CapacityUnitWrapperV1 implements CapacityUnitV1 {
    private CapacityUnitMenuItemV1 capacityMenuDefault;

    private Collection<CapacityUnitMenuItemV1> capacityUnitMenu = null;

    @Override
    public int getCapacityUnitsDefault() {
        // Gives the enum position of the default's key, so MiB is 0, GiB 1 and TiB 2; it throws if
        // no default was set.
        return capacityMenuDefault.getKey().ordinal();
    }

    public void setCapacityMenuDefault(CapacityUnitMenuItemV1 capacityMenuDefault) {
        this.capacityMenuDefault = capacityMenuDefault;
    }

    @Override
    public Collection<CapacityUnitMenuItemV1> getCapacityUnitMenu() {
        return capacityUnitMenu;
    }

    public void setCapacityUnitMenu(Collection<CapacityUnitMenuItemV1> capacityUnitMenu) {
        this.capacityUnitMenu = capacityUnitMenu;
    }

}
