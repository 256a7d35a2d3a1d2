/*
 * Adds a list of child devices to a device wrapper. The list is created on the first addChild, so
 * getChildren returns null until then.
 */
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.GroupableDeviceGet;
import com.tpd.inform.data.base.TPDBaseObject;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupableDeviceGetWrapper extends DeviceGetWrapper implements GroupableDeviceGet {
    private List<GroupableDeviceGet> children = null;

    public GroupableDeviceGetWrapper() {
    }

    public GroupableDeviceGetWrapper(final TPDBaseObject apiObject) {
        super(apiObject);
    }

    @Override
    public List<GroupableDeviceGet> getChildren() {
        return children;
    }

    @Override
    public void addChild(final GroupableDeviceGet device) {
        // Lazy creation; nulls and duplicates are appended as given.
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(device);
    }
}
