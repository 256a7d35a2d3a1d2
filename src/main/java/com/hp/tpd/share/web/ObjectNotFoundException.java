package com.hp.tpd.share.web;

import com.hp.tpd.share.BaseException;

/**
 * Throw this exception if you need to generate a 404 for something that isn't found.
 */
public class ObjectNotFoundException extends BaseException {

	/**
	 * Keep fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = 4817227554925540638L;

	public ObjectNotFoundException(Exception ex)
	{
		// Only this constructor and the String one pass 404 explicitly.
		super(404, ex);
	}

	/**
	 * Constructor, use instead when you only want the error id to show up on the response.
	 * 
	 * @param errorID the error ID that will be shown in the response
	 * @param cause a cause of the error
	 */
	public ObjectNotFoundException(final int errorID, final Throwable cause) {
		// errorID is passed through as is, not replaced with 404.
		super(errorID, cause);
	}

	/**
	 * Constructor, a message explaining the error.
	 * 
	 * @param message a message to be logged explaining the error
	 */
	public ObjectNotFoundException(final String message) {
		super(message, 404);
	}

	/**
	 * Constructor, use instead when you need to provide a cause. 
	 * 
	 * @param message - a message to be logged for the error
	 * @param cause - a cause of the error
	 */
	public ObjectNotFoundException(final String message, final Throwable cause) {
		// No status is passed here; BaseException decides it.
		super(message, cause);
	}
}
