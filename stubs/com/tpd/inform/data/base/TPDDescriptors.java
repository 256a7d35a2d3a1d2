// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.base;

import java.util.Objects;

public class TPDDescriptors {
    protected String location;
    protected String contact;
    protected String comment;

    public TPDDescriptors() {
    }

    public String getLocation() {
        return location;
    }

    public String getContact() {
        return contact;
    }

    public String getComment() {
        return comment;
    }

    public boolean equalProperties(TPDDescriptors other) {
        return other != null && Objects.equals(location, other.location)
                && Objects.equals(contact, other.contact) && Objects.equals(comment, other.comment);
    }
}
