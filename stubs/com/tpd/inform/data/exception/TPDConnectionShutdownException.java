// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.exception;

/** The connection to an array was shut down; not a TPDException. */
public class TPDConnectionShutdownException extends Exception {

    private final String arrayIdentifier;
    private final String rawMessage;

    public TPDConnectionShutdownException(String arrayIdentifier, String rawMessage) {
        super("Connection to " + arrayIdentifier + " was shut down: " + rawMessage);
        this.arrayIdentifier = arrayIdentifier;
        this.rawMessage = rawMessage;
    }

    public String getArrayIdentifier() {
        return arrayIdentifier;
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
