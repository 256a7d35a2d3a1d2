package com.hp.tpd.share.converters;

import com.hp.tpd.share.BaseException;

/**
 * An exception representing a problem in conversion of JSON or XML data into standard Java
 * {@link Object}s
 * 
 */
public class ConversionException extends BaseException
{
    private static final long serialVersionUID = -6233484481330993088L;

    /**
     * Wraps any exception with error ID 400, the same ID the message-only constructors below use.
     */
    public ConversionException(final Exception e)
    {
        super(400, e);
    }

    /**
     * Creates a ConversionException
     * 
     * @param errorID
     *            Error ID
     * @param cause
     *            Throwable, the base cause of the exception
     */

    public ConversionException(final int errorID, final Throwable cause)
    {
        super(errorID, cause);
    }

    /**
     * Create a ConversionException
     * 
     * @param msg
     *            Error message
     */

    public ConversionException(final String msg)
    {
        // Message-only failures always carry error ID 400.
        super(msg, 400);
    }

    /**
     * Create a ConversionException
     * 
     * @param message
     *            Error message
     * @param cause
     *            the base cause of this throwable
     */

    public ConversionException(final String message, final Throwable cause)
    {
        super(message, 400, cause);
    }
}
