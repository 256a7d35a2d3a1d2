/*
 * Base for set-request wrappers that read and write the name on a TPDBaseOp, which subclasses must
 * assign to apiObject.
 */
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.BaseSet;
import com.tpd.inform.data.base.op.TPDBaseOp;

public abstract class BaseSetWrapper implements BaseSet {

    protected TPDBaseOp apiObject = null;

    @Override
    public void setName(String name) {
        apiObject.setName(name);

    }

    @Override
    public String getName() {
        return apiObject.getName();
    }

}
