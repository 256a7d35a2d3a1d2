// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.util;

import java.nio.file.Files;
import java.nio.file.Paths;

public class TPDSPPlatform {

    /** A service processor has the /sp/data directory. */
    public static boolean isRunningOnSP() {
        return Files.isDirectory(Paths.get("/sp/data"));
    }
}
