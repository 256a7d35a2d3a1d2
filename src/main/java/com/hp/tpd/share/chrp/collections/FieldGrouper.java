/*
 * Contract for grouping a list of GroupableDeviceGet items; the grouping rule is left to
 * implementations.
 */
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.model.base.GroupableDeviceGet;

import java.util.List;

public interface FieldGrouper {

    public <T extends GroupableDeviceGet> List<T> group(List<T> list) throws BaseException;
}
