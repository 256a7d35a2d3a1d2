// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.base;

public class TPDVersion {
    protected String version;
    protected String build;
    protected String patches;

    public TPDVersion() {
    }

    public String toStringWithBuild(boolean withBuild) {
        return withBuild && build != null ? version + "." + build : version;
    }

    public String toStringWithBuildAndPatch(boolean withBuild) {
        return patches != null ? toStringWithBuild(withBuild) + " + " + patches : toStringWithBuild(withBuild);
    }

    @Override
    public String toString() {
        return version;
    }
}
