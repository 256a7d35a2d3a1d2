/*
 * Adapts a TPDXlatType to the XlatGet interface by delegation: only a reference is kept, and each
 * getter reads the wrapped object when it is called, so later changes to that object show through.
 */
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.XlatGet;
import com.tpd.inform.data.base.TPDXlatType;

/**
 * Both getters dereference apiObject, so an instance must hold an xlat object before either is
 * called.
 */
public class XlatGetWrapper implements XlatGet {
    private TPDXlatType apiObject = null;

    public XlatGetWrapper() {

    }

    public XlatGetWrapper(final TPDXlatType apiObject) {
        this.apiObject = apiObject;
    }

    @Override
    public long getId() {
        return apiObject.getId();
    }

    @Override
    public String getText() {
        return apiObject.getText();
    }
}
