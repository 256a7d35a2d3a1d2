/*
 * A checked exception that carries an HTTP status code, a collection of extended error messages
 * and a hash of the wrapped cause for tracing. Constructors that take a cause record that hash
 * through Logger.hashMessage. Those given a TPDException without an explicit code use
 * ApiConstants.TPDEXCEPTION_RESPONSE_CODE as the status. The setters return this, so an exception
 * can be built and configured in one expression. The singleMessage flag records whether the
 * messages were last set as one message or as a whole collection.
 */
package com.hp.tpd.share;

import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessages;
import com.hp.tpd.share.logger.Logger;
import com.tpd.inform.data.exception.TPDException;

import java.lang.reflect.InvocationTargetException;

/**
 * Base exception class.
 */
public class BaseException extends Exception {

    private static final long serialVersionUID = -543271360235903116L;

    /**
     * The value -1 means no status was chosen; the message-only and plain-cause constructors leave
     * it at -1.
     */
    protected int httpStatusCode = -1;
    /**
     * Only setExtendedErrorMessage sets this to true, and only setExtendedErrorMessages sets it to
     * false.
     */
    protected boolean singleMessage = false;
    protected ExtendedErrorMessages extendedErrorMessages = new ExtendedErrorMessages();

    /**
     * Stays null when no cause is given, as with the message-only constructors.
     */
    protected String exceptionHash;

    /**
     * Wraps the given exception, keeping its message.
     * 
     * @param ex
     */
    public BaseException(Throwable ex) {
        // The wrapped exception's message becomes this one's, so ex must be non-null: getMessage
        // is called on it before any null check.
        super(ex.getMessage(), ex);
        addExceptionTraceId(ex);
    }

    public BaseException(InvocationTargetException ex) {
        // Passes on the target's cause, so the reflective wrapper is neither the stored cause nor
        // the source of the message.
        this(ex.getCause());
    }

    public BaseException(String msg) {
        super(msg);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
        addExceptionTraceId(cause);
    }

    /**
     * Chain exceptions
     * 
     * @param message
     * @param cause
     */
    public BaseException(String message, BaseException cause) {
        super(message, cause);
        addExceptionTraceId(cause);
        // Inherits the cause's status, so a chained cause with 404 gives a 404 wrapper.
        this.httpStatusCode = cause.getHttpStatusCode();
    }

    public BaseException(String message, int httpStatusCode) {
        super(message);
        this.httpStatusCode = httpStatusCode;
    }

    public BaseException(String message, int httpStatusCode, Throwable cause) {
        super(message, cause);
        this.httpStatusCode = httpStatusCode;
        addExceptionTraceId(cause);
    }

    public BaseException(int httpStatusCode, Throwable cause) {
        super(cause);
        this.httpStatusCode = httpStatusCode;
        addExceptionTraceId(cause);
    }

    public BaseException(TPDException ex) {
        super(ex.getMessage(), ex);
        this.httpStatusCode = ApiConstants.TPDEXCEPTION_RESPONSE_CODE;
        addExceptionTraceId(ex);
    }

    public BaseException(String message, TPDException ex) {
        // Delegates to the three-argument TPDException constructor, so "Save failed" with a cause
        // message "Timeout" becomes "Save failed:Timeout".
        this(message, ApiConstants.TPDEXCEPTION_RESPONSE_CODE, ex);
        addExceptionTraceId(ex);
    }

    public BaseException(String message, int httpStatusCode, TPDException ex) {
        super(message + ":" + ex.getMessage(), ex);
        this.httpStatusCode = httpStatusCode;
        addExceptionTraceId(ex);
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public BaseException setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
        return this;
    }

    /**
     * Utility method to return the first extended error message
     * 
     * @return
     */
    public ExtendedErrorMessage getExtendedErrorMessage() {
        if (extendedErrorMessages == null)
            return null;
        // Returns the first message in insertion order. Returns null if the collection is empty or
        // was replaced by null through setExtendedErrorMessages.
        return extendedErrorMessages.getMessages().isEmpty() ? null : extendedErrorMessages
                .getMessages().get(0);
    }

    public BaseException setExtendedErrorMessage(ExtendedErrorMessage extendedErrorMessage) {
        // Clears the collection before adding, so exactly this one message remains even if others
        // were set earlier. The existing collection object is changed in place, not replaced.
        extendedErrorMessages.clearExtendedErrorMessages();
        extendedErrorMessages.addExtendedErrorMessage(extendedErrorMessage);
        singleMessage = true;
        return this;
    }

    /**
     * Syntax helper
     * 
     * @param messageId
     * @param messageArgs
     * @return
     */
    public BaseException setExtendedErrorMessage(String messageId, String... messageArgs) {
        setExtendedErrorMessage(new ExtendedErrorMessage(messageId, messageArgs));
        return this;
    }

    public ExtendedErrorMessages getExtendedErrorMessages() {
        return extendedErrorMessages;
    }

    public BaseException setExtendedErrorMessages(ExtendedErrorMessages extendedErrorMessages) {
        // Replaces the whole collection by reference and marks the exception as holding several
        // messages.
        this.extendedErrorMessages = extendedErrorMessages;
        singleMessage = false;
        return this;
    }

    /**
     * Return true if we have single message set
     */
    public boolean isSingleMessage() {
        return singleMessage;
    }

    public String getExceptionHash() {
        return exceptionHash;
    }

    private void addExceptionTraceId(Throwable t) {
        if (t != null) {
            // A later call with another cause overwrites the hash.
            this.exceptionHash = Logger.hashMessage(t);
        }
    }

}
