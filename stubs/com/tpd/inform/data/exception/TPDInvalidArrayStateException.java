// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.exception;

/** An array is in a state the API layer cannot work with; not a TPDException. */
public class TPDInvalidArrayStateException extends Exception {

    private final String arrayIdentifier;
    private final boolean attemptRestart;

    public TPDInvalidArrayStateException(String arrayIdentifier, boolean attemptRestart, String message) {
        super(message);
        this.arrayIdentifier = arrayIdentifier;
        this.attemptRestart = attemptRestart;
    }

    /** This stand-in has no connection to restart, so there is nothing to handle. */
    public static void handleException(TPDInvalidArrayStateException ex) {
    }

    public boolean attemptRestart() {
        return attemptRestart;
    }

    public String getArrayIdentifier() {
        return arrayIdentifier;
    }
}
