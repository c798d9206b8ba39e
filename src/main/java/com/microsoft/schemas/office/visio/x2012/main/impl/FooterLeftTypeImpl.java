/*
 * Represents an element whose only content is a string value, kept by the JavaStringHolderEx base
 * class, with no attributes of its own.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import visio.FooterLeft;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaStringHolderEx;

public class FooterLeftTypeImpl extends JavaStringHolderEx implements FooterLeft {
    private static final long serialVersionUID = 1L;

    /**
     * This constructor passes true for the base class's flag; the other constructor takes it from
     * the caller.
     */
    public FooterLeftTypeImpl(final SchemaType sType) {
        super(sType, true);
    }

    public FooterLeftTypeImpl(final SchemaType sType, final boolean b) {
        super(sType, b);
    }
}
