// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.base.op;

import com.tpd.inform.data.base.TPDXlatType;

import java.math.BigInteger;

public class TPDOpXlatType extends TPDXlatType {
    protected boolean isDefault;

    public TPDOpXlatType() {
    }

    public static TPDOpXlatType build(BigInteger id, String text, String description) {
        final TPDOpXlatType xlat = new TPDOpXlatType();
        xlat.id = id.longValue();
        xlat.text = text;
        xlat.description = description;
        return xlat;
    }

    public BigInteger getID() {
        return BigInteger.valueOf(id);
    }

    public boolean isDefault() {
        return isDefault;
    }
}
