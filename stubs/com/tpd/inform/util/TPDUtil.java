// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.util;

public class TPDUtil {

    /** True when a is not null and equals b. */
    public static boolean nonNullEquals(Object a, Object b) {
        return a != null && a.equals(b);
    }
}
