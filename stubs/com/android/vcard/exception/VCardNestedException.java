// Stand-in for the vCard library's exception for a vCard nested inside another vCard.
package com.android.vcard.exception;

public class VCardNestedException extends VCardNotSupportedException {
    public VCardNestedException() {
        super();
    }

    public VCardNestedException(String message) {
        super(message);
    }
}
