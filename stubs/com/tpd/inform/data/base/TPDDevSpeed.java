// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.base;

public class TPDDevSpeed {
    protected int speed;
    protected String text;

    public TPDDevSpeed() {
    }

    public int getSpeed() {
        return speed;
    }

    @Override
    public String toString() {
        return text;
    }
}
