/*
 * Exposes location, contact and comment read from a wrapped TPDDescriptors. Equality is delegated
 * to its equalProperties, and the hash is built from the same three values.
 */
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.DescriptorsGet;
import com.tpd.inform.data.base.TPDDescriptors;

public abstract class DescriptorsGetWrapper implements DescriptorsGet {

    protected TPDDescriptors apiObject = null;

    public DescriptorsGetWrapper() {
    }

    protected DescriptorsGetWrapper(TPDDescriptors apiObject) {
        this.apiObject = apiObject;
    }

    @Override
    public String getLocation() {
        return apiObject.getLocation();
    }

    @Override
    public String getContact() {
        return apiObject.getContact();
    }

    @Override
    public String getComment() {
        return apiObject.getComment();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof DescriptorsGetWrapper)) {
            return false;
        }

        DescriptorsGetWrapper other = (DescriptorsGetWrapper) obj;

        // Any DescriptorsGetWrapper subclass can equal another; a null apiObject on this side
        // throws NullPointerException.
        return apiObject.equalProperties(other.apiObject);

    }

    @Override
    public int hashCode() {
        // Each null field adds 0, so with all three null the hash is ((5*31)*31)*31 = 148955.
        int prime = 31;
        int hash = 5;
        hash = hash * prime + (getComment() != null ? getComment().hashCode() : 0);
        hash = hash * prime + (getContact() != null ? getContact().hashCode() : 0);
        hash = hash * prime + (getLocation() != null ? getLocation().hashCode() : 0);
        return hash;
    }

}
