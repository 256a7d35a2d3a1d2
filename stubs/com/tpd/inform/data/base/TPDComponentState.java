// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.base;

public class TPDComponentState {
    protected TPDXlatType actual;

    public TPDComponentState() {
    }

    public TPDXlatType getActual() {
        return actual;
    }
}
