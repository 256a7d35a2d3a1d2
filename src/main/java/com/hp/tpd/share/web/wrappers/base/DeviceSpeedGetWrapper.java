/*
 * Exposes a wrapped device speed object as a numeric value and a text form. equals and hashCode go
 * through those two getters, so they read the wrapped object each time. The no-arg constructor
 * leaves the object null, and the getters need it set.
 */
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.DeviceSpeedGet;
import com.tpd.inform.data.base.TPDDevSpeed;

import org.apache.commons.lang3.StringUtils;

public class DeviceSpeedGetWrapper implements DeviceSpeedGet {
    private TPDDevSpeed apiObject = null;

    public DeviceSpeedGetWrapper() {

    }

    public DeviceSpeedGetWrapper(final TPDDevSpeed apiObject) {
        this.apiObject = apiObject;
    }

    @Override
    public int getValue() {
        return apiObject.getSpeed();
    }

    @Override
    public String getText() {
        return apiObject.toString();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        // Uses instanceof rather than an exact class check, so a subclass instance equals a base
        // instance whose value and text match.
        if (!(obj instanceof DeviceSpeedGetWrapper)) {
            return false;
        }
        final DeviceSpeedGetWrapper other = (DeviceSpeedGetWrapper) obj;
        if (getValue() != other.getValue()) {
            return false;
        }
        if (!StringUtils.equals(getText(), other.getText())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int hash = 5;
        // Text first, then value. For null text and value 10: (5*31+0)*31+10 = 4815.
        hash = (hash * prime) + ((getText() != null) ? getText().hashCode() : 0);
        hash = (hash * prime) + getValue();
        return hash;
    }

}
