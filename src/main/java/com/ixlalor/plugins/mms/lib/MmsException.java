/*
 * Checked exception base for MMS errors, with constructors matching Exception's message and cause
 * forms.
 */
package com.ixlalor.plugins.mms.lib;

public class MmsException extends Exception {
    private static final long serialVersionUID = -7323249827281485390L;

    public MmsException() {
    }

    public MmsException(String message) {
        super(message);
    }

    /**
     * Wraps a lower-level failure as its cause.
     */
    public MmsException(Throwable cause) {
        super(cause);
    }

    public MmsException(String message, Throwable cause) {
        super(message, cause);
    }
}
