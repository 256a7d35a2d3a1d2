/*
 * Exception type for rejected requests; the Exception and String constructors hand HTTP 400 to the
 * base class, while the others pass the caller's error ID or message with its cause straight
 * through.
 */
package com.hp.tpd.share.web;

import com.hp.tpd.share.BaseException;

import javax.servlet.http.HttpServletResponse;

public class BadRequestException extends BaseException
{

    private static final long serialVersionUID = 3776387395384018682L;

    public BadRequestException(Exception ex)
    {
        super(HttpServletResponse.SC_BAD_REQUEST, ex);
    }

    public BadRequestException(int errorID, Throwable cause)
    {
        super(errorID, cause);
    }

    public BadRequestException(String msg)
    {
        super(msg, HttpServletResponse.SC_BAD_REQUEST);
    }

    public BadRequestException(String message, Throwable cause)
    {
        super(message, cause);
    }

}
