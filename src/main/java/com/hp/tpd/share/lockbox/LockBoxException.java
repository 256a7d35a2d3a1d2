/*
 * Checked exception for a failed lockbox read or write; its only constructor takes a message and
 * the underlying cause.
 */
package com.hp.tpd.share.lockbox;

/**
 * A lockbox could not be read or written.
 */
public class LockBoxException extends Exception {

    private static final long serialVersionUID = 1L;

    public LockBoxException(String message, Throwable cause) {
        super(message, cause);
    }
}
