// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.oiu.objects;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.Properties;

/** Stored as java.util.Properties text; a null field is left out. */
public class OIUTrustedCredentials {

    protected String uid;
    protected String ipAddress;

    public OIUTrustedCredentials() {
    }

    public OIUTrustedCredentials(String uid, String ipAddress) {
        this.uid = uid;
        this.ipAddress = ipAddress;
    }

    public String getUID() {
        return uid;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String toProperties() {
        Properties props = new Properties();
        if (uid != null) {
            props.setProperty("uid", uid);
        }
        if (ipAddress != null) {
            props.setProperty("ipAddress", ipAddress);
        }
        StringWriter out = new StringWriter();
        try {
            props.store(out, null);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return out.toString();
    }

    public static OIUTrustedCredentials fromProperties(String text) {
        Properties props = new Properties();
        try {
            props.load(new StringReader(text));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return new OIUTrustedCredentials(props.getProperty("uid"), props.getProperty("ipAddress"));
    }
}
