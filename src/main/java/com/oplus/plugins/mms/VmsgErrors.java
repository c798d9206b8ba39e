/*
 * Error codes for the message XML handling, which allCodes also returns as an array.
 */
package com.oplus.plugins.mms;

public enum VmsgErrors {
    MISSING_TAG_NAME, MISMATCHED_TAG, XML_PARSER_CREATION, NO_ENCLOSING_ELEMENT, IO;

    /**
     * Builds a new array on each call, listing every constant in declaration order.
     */
    public static VmsgErrors[] allCodes() {
        return new VmsgErrors[] { VmsgErrors.MISSING_TAG_NAME,
                VmsgErrors.MISMATCHED_TAG, VmsgErrors.XML_PARSER_CREATION,
                VmsgErrors.NO_ENCLOSING_ELEMENT,
                VmsgErrors.IO };
    }
}
