/*
 * Wraps a log4j2 logger and adds formatting and trace control. The f-methods check the level,
 * split off a trailing Throwable and format with String.format. Those methods and the ones taking
 * a Throwable all end in write, which writes the message alone, the message with a trimmed trace,
 * or the full trace. hashMessage builds a short id that matches an error shown to a user with its
 * log line.
 */
package com.hp.tpd.share.logger;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

/**
 * The library's logger, on log4j2. The methods taking an int first take the number of stack frames
 * of a Throwable to write; the others write the whole trace. An exception marked {@link NoTrace}
 * is written with its message only.
 */
public class Logger {

    private final org.apache.logging.log4j.Logger log;

    private Logger(final org.apache.logging.log4j.Logger log) {
        this.log = log;
    }

    public static Logger getLogger(final Class<?> clazz) {
        return new Logger(LogManager.getLogger(clazz));
    }

    public static Logger getLogger(final String name) {
        return new Logger(LogManager.getLogger(name));
    }

    /**
     * A short id of an exception, the same for the same type, message and place of origin, so that
     * an error shown to a user can be found in the log.
     */
    public static String hashMessage(final Throwable t) {
        // A null throwable gives null, so callers can pass an optional cause.
        if (t == null) {
            return null;
        }
        // A null message is appended as "null", so two message-less exceptions of one type from
        // the same frame get the same id.
        StringBuilder sb = new StringBuilder(t.getClass().getName()).append(':').append(t.getMessage());
        StackTraceElement[] trace = t.getStackTrace();
        // Only the top frame is used; an exception with an empty stack trace is hashed by its type
        // and message alone.
        if (trace.length > 0) {
            sb.append('@').append(trace[0]);
        }
        // %08x pads to eight hex digits and prints a negative hash as its 32-bit two's complement:
        // hash 255 gives "000000ff" and hash -1 gives "ffffffff".
        return String.format("%08x", sb.toString().hashCode());
    }

    public boolean isDebugEnabled() {
        return log.isDebugEnabled();
    }

    public boolean isWarnEnabled() {
        return log.isWarnEnabled();
    }

    public void debug(final String message) {
        log.debug(message);
    }

    public void debug(final int depth, final String message) {
        log.debug(message);
    }

    public void debug(final String format, final Object[] args) {
        // Checked first so that the string is not formatted when debug is off.
        if (log.isDebugEnabled()) {
            log.debug(String.format(format, args));
        }
    }

    public void info(final String message) {
        log.info(message);
    }

    public void warn(final String message) {
        log.warn(message);
    }

    public void warn(final int depth, final String message) {
        log.warn(message);
    }

    public void warnf(final String format, final Object... args) {
        // Depth -1 makes write print the full trace of any trailing Throwable.
        logf(Level.WARN, -1, format, args);
    }

    public void error(final String message) {
        log.error(message);
    }

    public void error(final String message, final Throwable t) {
        write(Level.ERROR, -1, message, t);
    }

    public void error(final int depth, final String message) {
        log.error(message);
    }

    public void error(final int depth, final String message, final Throwable t) {
        write(Level.ERROR, depth, message, t);
    }

    public void errorf(final String format, final Object... args) {
        logf(Level.ERROR, -1, format, args);
    }

    public void errorf(final int depth, final String format, final Object... args) {
        logf(Level.ERROR, depth, format, args);
    }

    public void fatal(final String message) {
        log.fatal(message);
    }

    /** A Throwable as the last argument is not formatted but written as the cause. */
    private void logf(final Level level, final int depth, final String format, final Object... args) {
        // Returns before any formatting or splitting of the arguments when the level is off.
        if (!log.isEnabled(level)) {
            return;
        }
        Throwable t = null;
        Object[] formatArgs = args;
        // For example, errorf("copy %s failed", name, e) formats "copy <name> failed" and logs e
        // as the cause; a Throwable that is not the last argument is formatted like any other
        // argument.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            t = (Throwable) args[args.length - 1];
            formatArgs = java.util.Arrays.copyOf(args, args.length - 1);
        }
        write(level, depth, String.format(format, formatArgs), t);
    }

    private void write(final Level level, final int depth, final String message, final Throwable t) {
        if (t == null) {
            log.log(level, message);
        } else if (t instanceof NoTrace) {
            log.log(level, message + ": " + t);
        } else if (depth >= 0 && depth < t.getStackTrace().length) {
            StringBuilder sb = new StringBuilder(message).append(": ").append(t);
            for (int i = 0; i < depth; i++) {
                sb.append("\n\tat ").append(t.getStackTrace()[i]);
            }
            log.log(level, sb.toString());
        } else {
            log.log(level, message, t);
        }
    }
}
