package com.hp.tpd.share.logger;

/**
 * Marker for an exception whose stack trace is not written to the log: only its message is.
 */
public interface NoTrace {
}
