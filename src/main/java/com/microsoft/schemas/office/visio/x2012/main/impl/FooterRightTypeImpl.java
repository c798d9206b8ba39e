/*
 * Represents an element whose only content is a string value, kept by the JavaStringHolderEx base
 * class, with no attributes of its own.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import visio.FooterRight;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaStringHolderEx;

public class FooterRightTypeImpl extends JavaStringHolderEx implements FooterRight {
    private static final long serialVersionUID = 1L;

    /**
     * This constructor passes true for the base class's flag; the other constructor takes the flag
     * from the caller.
     */
    public FooterRightTypeImpl(final SchemaType sType) {
        super(sType, true);
    }

    public FooterRightTypeImpl(final SchemaType sType, final boolean b) {
        super(sType, b);
    }
}
