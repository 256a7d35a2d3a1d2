// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.base;

public class TPDXlatType {
    protected long id;
    protected String text;
    protected String description;

    public TPDXlatType() {
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return text;
    }
}
