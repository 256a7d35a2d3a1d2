// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.exception;

public class TPDException extends Exception {

    public TPDException(String message) {
        super(message);
    }

    public TPDException(String message, Throwable cause) {
        super(message, cause);
    }
}
