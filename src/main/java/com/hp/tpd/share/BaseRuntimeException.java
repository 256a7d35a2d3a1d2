package com.hp.tpd.share;

import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;

/**
 * Exception which is not explicitly declared it can be thrown. This class is to be used instead of
 * {@link RuntimeException} directly.
 */
public class BaseRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 42553024638502184L;

    /**
     * Defaults to 500 unless a constructor or setErrorID supplies another code.
     */
    protected int errorID = 500;
    /**
     * Holds a single message, unlike the list kept by BaseException. Null until it is set.
     */
    private ExtendedErrorMessage extendedErrorMessage = null;

    /**
     * Constructor used as bridge between exception types
     */
    public BaseRuntimeException(Exception ex) {
        // The message is taken from the cause's toString, as RuntimeException(Throwable) does.
        super(ex);
    }

    public BaseRuntimeException(String msg) {
        super(msg);
    }

    public BaseRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public BaseRuntimeException(String message, int errorID) {
        super(message);
        this.errorID = errorID;
    }

    public BaseRuntimeException(int errorID, Throwable cause) {
        super(cause);
        this.errorID = errorID;
    }

    public int getErrorID() {
        return errorID;
    }

    public void setErrorID(int errorID) {
        this.errorID = errorID;
    }

    public ExtendedErrorMessage getExtendedErrorMessage() {
        return extendedErrorMessage;
    }

    public void setExtendedErrorMessage(ExtendedErrorMessage extendedErrorMessage) {
        this.extendedErrorMessage = extendedErrorMessage;
    }

    /**
     * Syntax helper
     * 
     * @param messageId
     * @param messageArgs
     * @return
     */
    public BaseRuntimeException setExtendedErrorMessage(String messageId, String... messageArgs) {
        setExtendedErrorMessage(new ExtendedErrorMessage(messageId, messageArgs));
        return this;
    }
}
