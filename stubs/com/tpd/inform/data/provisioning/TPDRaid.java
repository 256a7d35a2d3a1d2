// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.provisioning;

public enum TPDRaid {
    ZERO(0), ONE(1), FIVE(5), SIX(6), UNKNOWN(-1);

    private final int value;

    TPDRaid(int value) {
        this.value = value;
    }

    public int getStateValue() {
        return value;
    }
}
