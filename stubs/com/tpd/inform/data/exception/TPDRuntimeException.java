// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.exception;

public class TPDRuntimeException extends RuntimeException {

    public TPDRuntimeException(String message) {
        super(message);
    }
}
