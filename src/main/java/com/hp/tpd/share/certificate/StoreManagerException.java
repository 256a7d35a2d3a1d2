/*
 * A checked exception carrying a message and, where one exists, the underlying failure as its
 * cause.
 */
package com.hp.tpd.share.certificate;

/**
 * A key or trust store could not be loaded.
 */
public class StoreManagerException extends Exception {

    private static final long serialVersionUID = 1L;

    public StoreManagerException(String message) {
        super(message);
    }

    public StoreManagerException(String message, Throwable cause) {
        super(message, cause);
    }
}
