// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.array;

public class TPDSystemDisk {
    protected String cageName;
    protected Position position;

    public TPDSystemDisk() {
    }

    public String getCageName() {
        return cageName;
    }

    public Position getPosition() {
        return position;
    }

    public static class Position {
        protected int magazine;

        public Position() {
        }

        public int getMagazine() {
            return magazine;
        }
    }
}
