// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.util;

import com.google.common.net.InetAddresses;

import java.math.BigInteger;
import java.util.Collection;

public class TPDStringUtil {

    /** True when a is not null and equals b. */
    public static boolean nonNullEquals(String a, String b) {
        return a != null && a.equals(b);
    }

    /** An IPv4 or IPv6 address literal; host names are not addresses. */
    public static boolean isValidIPAddress(String address) {
        return address != null && InetAddresses.isInetAddress(address);
    }

    /** 16 upper-case hex digits, e.g. 50002AC000F1D0A2. */
    public static String getWWNString(BigInteger wwn) {
        return String.format("%016X", wwn);
    }

    public static String getStringBySeparator(Collection<String> items, String separator) {
        return String.join(separator, items);
    }
}
