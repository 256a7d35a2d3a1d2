/*
 * Tracks the worst overall state seen, together with a map of counts per state. The state starts
 * at NORMAL, and setOverallState replaces it only with a state that reports itself worse, so
 * repeated calls keep the worst one. Callers add counts through the live map returned by
 * getStateCount. Equality and hashing use both fields.
 */
package com.hp.tpd.share.web.v1.wrappers.overview;

import com.hp.tpd.share.web.v1.model.overview.OverallStateCountsV1;
import com.hp.tpd.share.web.wrappers.base.OverallState;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;

public class OverallStateCountsWrapperV1 implements OverallStateCountsV1, Comparable<OverallStateCountsWrapperV1> {

    private OverallState overallState = OverallState.NORMAL;
    private Map<OverallState, Integer> stateCount = new HashMap<>();

    public OverallStateCountsWrapperV1() {
        super();
        overallState = OverallState.NORMAL;
    }

    @Override
    public OverallState getOverallState() {
        return overallState;
    }

    public void setOverallState(OverallState state) {
        // A null state throws NullPointerException here, because worseThan is called on it.
        if (state.worseThan(overallState)) {
            overallState = state;
        }
    }

    @Override
    public Map<OverallState, Integer> getStateCount() {
        return stateCount;
    }

    @Override
    public int compareTo(OverallStateCountsWrapperV1 o) {
        if (this.equals(o)) {
            return 0;
        }
        // Objects that are not equal are ordered by comparing their hash codes.
        return new Integer(this.hashCode()).compareTo(o.hashCode());
    }

    @Override
    public int hashCode() {
        return Objects.hash(overallState, stateCount);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        OverallStateCountsWrapperV1 rhs = (OverallStateCountsWrapperV1) obj;
        return new EqualsBuilder().append(this.overallState, rhs.overallState).append(this.stateCount, rhs.stateCount)
                .isEquals();
    }

}
