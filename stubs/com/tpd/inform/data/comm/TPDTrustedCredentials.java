// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.comm;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.Properties;

/** Stored as java.util.Properties text; a null field is left out. */
public class TPDTrustedCredentials {

    protected TPDConnectionState connectionState;

    public TPDTrustedCredentials() {
    }

    public TPDTrustedCredentials(TPDConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    public TPDConnectionState getConnectionState() {
        return connectionState;
    }

    public String toProperties() {
        Properties props = new Properties();
        if (connectionState != null) {
            props.setProperty("connectionState", connectionState.name());
        }
        StringWriter out = new StringWriter();
        try {
            props.store(out, null);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return out.toString();
    }

    public static TPDTrustedCredentials fromProperties(String text) {
        Properties props = new Properties();
        try {
            props.load(new StringReader(text));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        String state = props.getProperty("connectionState");
        return new TPDTrustedCredentials(state == null ? null : TPDConnectionState.valueOf(state));
    }
}
