/*
 * Adds the system WWN, stored as the array UID of the wrapped API object. When apiObject is null
 * the instanceof test fails, so setting does nothing and getting returns null.
 */
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.BaseSystemSet;
import com.tpd.inform.data.base.op.TPDBaseOp;

public class BaseSystemSetWrapper extends BaseSetWrapper implements BaseSystemSet {

    @Override
    public void setSystemWWN(String systemWWN) {
        if (apiObject instanceof TPDBaseOp) {
            apiObject.setArrayUID(systemWWN);
        }
    }

    @Override
    public String getSystemWWN() {
        if (apiObject instanceof TPDBaseOp) {
            return apiObject.getArrayUID();
        }
        return null;
    }

}
