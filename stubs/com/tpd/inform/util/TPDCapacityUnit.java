// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.util;

/** Binary units, each 1024 times the one before. */
public enum TPDCapacityUnit {
    B, KB, MB, GB, TB, PB;

    /** The value given in unit from, in this unit; a conversion to a larger unit truncates. */
    public long valueOf(long value, TPDCapacityUnit from) {
        int steps = from.ordinal() - ordinal();
        return steps >= 0 ? value << (10 * steps) : value / (1L << (-10 * steps));
    }
}
