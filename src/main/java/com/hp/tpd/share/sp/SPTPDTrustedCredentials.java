/*
 * Holds a user name, password and IP address and converts them to and from java.util.Properties
 * text, so they can be stored as one string. toProperties writes only the non-null fields.
 * fromProperties reads the three keys back and leaves a field null when its key is absent.
 * Properties escaping keeps characters such as '=' or ':' in a value intact through the round
 * trip.
 */
package com.hp.tpd.share.sp;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

/**
 * An array user's credentials as kept in the SP ArrayUsers lockbox: user name, password and the
 * array's IP address, stored as the text of a properties file.
 */
public class SPTPDTrustedCredentials {

    /**
     * These key names are the stored format; renaming one leaves that field unreadable in text
     * that is already stored.
     */
    private static final String USER_NAME = "userName";
    private static final String PASSWORD = "password";
    private static final String IP_ADDRESS = "ipAddress";

    private String userName;
    private String password;
    private String ipAddress;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * @return the fields as properties text; fromProperties reads it back. Null fields are left out.
     */
    public String toProperties() {
        Properties props = new Properties();
        if (userName != null) {
            props.setProperty(USER_NAME, userName);
        }
        if (password != null) {
            props.setProperty(PASSWORD, password);
        }
        if (ipAddress != null) {
            props.setProperty(IP_ADDRESS, ipAddress);
        }
        StringWriter out = new StringWriter();
        try {
            // store with a null comment still writes a timestamp comment line first, which load
            // ignores, so the text can differ between calls with equal fields.
            props.store(out, null);
        } catch (IOException e) {
            // a StringWriter does not fail
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    public static SPTPDTrustedCredentials fromProperties(String properties) {
        Properties props = new Properties();
        try {
            // Unknown keys in the text are ignored, and a key present with an empty value gives an
            // empty string, not null.
            props.load(new StringReader(properties));
        } catch (IOException e) {
            // a StringReader does not fail
            throw new IllegalStateException(e);
        }
        SPTPDTrustedCredentials cred = new SPTPDTrustedCredentials();
        cred.userName = props.getProperty(USER_NAME);
        cred.password = props.getProperty(PASSWORD);
        cred.ipAddress = props.getProperty(IP_ADDRESS);
        return cred;
    }
}
