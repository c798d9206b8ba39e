/*
 * Signals an invalid MMS header value; callers can catch it as an MmsException.
 */
package com.ixlalor.plugins.mms.lib;

public class InvalidHeaderValueException extends MmsException {
    private static final long serialVersionUID = -2053384496042052262L;

    /**
     * The form without a message leaves getMessage null.
     */
    public InvalidHeaderValueException() {
    }

    public InvalidHeaderValueException(String message) {
        super(message);
    }
}
