// Stand-in for the vCard library's exception for an error while reading a vCard.
package com.android.vcard.exception;

public class VCardException extends Exception {
    public VCardException() {
        super();
    }

    public VCardException(String message) {
        super(message);
    }
}
