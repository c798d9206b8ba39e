// Stand-in for the vCard library's exception for a vCard feature this reader does not handle.
package com.android.vcard.exception;

public class VCardNotSupportedException extends VCardException {
    public VCardNotSupportedException() {
        super();
    }

    public VCardNotSupportedException(String message) {
        super(message);
    }
}
