/*
 * Contract for list filters such as AllFieldsFilter: setQuerySpec configures the query,
 * isFilterActive reports whether one is set, and filter returns the items that are kept.
 */
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;

public interface FieldFilter<T extends BaseGet> {
    public void setQuerySpec(String querySpec) throws BaseException;

    public List<T> filter(List<T> list) throws BaseException;

    public boolean isFilterActive();
}
