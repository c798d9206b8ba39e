package com.oplus.plugins.mms;

/**
 * Exception class for XML creation errors.
 */
public class VmsgXmlFactoryException extends RuntimeException {
    /** Error code */
    private VmsgErrors errorCode;

    /**
     * This field hides Throwable's own message. getMessage returns only this field, which is null
     * after the single-argument constructor.
     */
    private String message;

    /**
     * Constructor.
     *
     * @param errorCode Error code.
     */
    public VmsgXmlFactoryException(VmsgErrors errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * @return Returns the errorCode.
     */
    public VmsgErrors getErrorCode() {
        return errorCode;
    }

    /**
     * @param errorCode The error code to set.
     */
    public void setErrorCode(VmsgErrors errorCode) {
        this.errorCode = errorCode;
    }

    public VmsgXmlFactoryException(VmsgErrors errorCode, String message) {
        this(errorCode);
        setMessage(message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public String toString() {
        // super.toString() calls getMessage again, so a set message appears twice in the output.
        return getClass().getName() + ":  error code " + this.errorCode + " cause: "
                + this.message + ".  " + super.toString();
    }

    private static final long serialVersionUID = 1L;
}
