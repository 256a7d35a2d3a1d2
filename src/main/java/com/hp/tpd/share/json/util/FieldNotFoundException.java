/*
 * Signals a field name that cannot be resolved; CustomSerializer catches it and skips that field.
 * Constructors that take no error code pass 400 to BaseException.
 */
package com.hp.tpd.share.json.util;

import com.hp.tpd.share.BaseException;

public class FieldNotFoundException extends BaseException {

    private static final long serialVersionUID = -4355843396274309214L;

    public FieldNotFoundException(Exception ex) {
        super(400, ex);
    }

    public FieldNotFoundException(String msg) {
        super(msg, 400);
    }

    public FieldNotFoundException(String msg, int errorID) {
        super(msg, errorID);
    }

    public FieldNotFoundException(String message, Throwable cause) {
        super(message, 400, cause);
    }

    public FieldNotFoundException(int errorID, Throwable cause) {
        super(errorID, cause);
    }

}
