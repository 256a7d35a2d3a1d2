// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.opdef;

public class TPDParamRange {
    protected long min;
    protected long max;
    protected long defaultValue;
    protected long disable;
    protected boolean optional;

    public TPDParamRange() {
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    public long getDefault() {
        return defaultValue;
    }

    public long getDisable() {
        return disable;
    }

    public boolean isOptional() {
        return optional;
    }
}
