/*
 * Holds the systems a UI panel can offer and those already chosen, each as a SystemWrapperV1
 * pairing a system id with the array name looked up through the TPDApi singleton. updateSystems
 * fills both lists, and equality and hashing depend only on the lists' contents and order.
 */
package com.hp.tpd.share.view.menu;

import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.tpd.inform.api.TPDApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

public abstract class PanelMenuWrapperV1<T> extends BaseGetWrapper<T> implements PanelMenuV1 {
    /**
     * Both lists start empty and only grow: updateSystems appends without clearing, so a second
     * call adds entries again.
     */
    protected List<SystemWrapperV1> availableSystems = new ArrayList<SystemWrapperV1>();
    protected List<SystemWrapperV1> selectedSystems = new ArrayList<SystemWrapperV1>();

    @Override
    public List<SystemWrapperV1> getAvailableSystems() {
        return availableSystems;
    }

    @Override
    public List<SystemWrapperV1> getSelectedSystems() {
        return selectedSystems;
    }

    @Override
    public void updateSystems(Collection<String> selectedSystems, Collection<String> availableSystems) {
        // The available list is filled before the selected one, with one getArrayName call per id;
        // a null collection throws NullPointerException here.
        for (String availSystem : availableSystems) {
            this.availableSystems.add(new SystemWrapperV1(availSystem, TPDApi.getInstance().getArrayName(availSystem)));
        }
        for (String selectedSystem : selectedSystems) {
            this.selectedSystems.add(new SystemWrapperV1(selectedSystem, TPDApi.getInstance().getArrayName(selectedSystem)));
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(availableSystems, selectedSystems);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Requires the same concrete subclass, so instances of two different subclasses with equal
        // lists are not equal.
        if (obj.getClass() != getClass()) {
            return false;
        }

        PanelMenuWrapperV1<T> rhs = (PanelMenuWrapperV1<T>) obj;
        return new EqualsBuilder().append(availableSystems, rhs.availableSystems).append(selectedSystems, rhs.selectedSystems)
                .isEquals();
    }
}
