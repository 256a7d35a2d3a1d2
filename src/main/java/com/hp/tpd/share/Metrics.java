/*
 * Wraps a Callable, times it with System.nanoTime, and logs the elapsed milliseconds at debug
 * level.
 */
package com.hp.tpd.share;

import com.hp.tpd.share.logger.Logger;

import java.util.concurrent.Callable;

/**
 * Times named calls and writes each time to the "Metrics" logger.
 */
public class Metrics {

    private static final Logger logger = Logger.getLogger("Metrics");

    private Metrics() {
    }

    /**
     * Runs the call and records how long it took under the name; an exception of the call is
     * thrown on unchanged.
     */
    public static <T> T time(final String name, final Callable<T> call) throws Exception {
        final long start = System.nanoTime();
        try {
            return call.call();
        } finally {
            if (logger.isDebugEnabled()) {
                logger.debug(name + " took " + (System.nanoTime() - start) / 1000000 + " ms");
            }
        }
    }
}
