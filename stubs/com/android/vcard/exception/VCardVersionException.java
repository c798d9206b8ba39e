// Stand-in for the vCard library's exception for a vCard whose version does not match the parser.
package com.android.vcard.exception;

public class VCardVersionException extends VCardException {
    public VCardVersionException() {
        super();
    }

    public VCardVersionException(String message) {
        super(message);
    }
}
