// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.exception;

/** An operation on an array failed; carries the array's UID and the array's message. */
public class TPDOperationException extends TPDException {

    private final String arrayUID;

    public TPDOperationException(String arrayUID, String message) {
        super(message);
        this.arrayUID = arrayUID;
    }

    public String getArrayUID() {
        return arrayUID;
    }
}
