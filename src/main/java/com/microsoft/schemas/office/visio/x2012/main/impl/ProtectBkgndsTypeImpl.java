/*
 * Holds a boolean schema value with all behaviour from JavaBooleanHolderEx; the one-argument
 * constructor always passes true as the second base argument.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import schema.ProtectBkgndsType;

/**
 * An XML ProtectBkgndsType, held as a boolean value.
 */
public class ProtectBkgndsTypeImpl extends org.apache.xmlbeans.impl.values.JavaBooleanHolderEx implements ProtectBkgndsType {
    private static final long serialVersionUID = 1L;

    public ProtectBkgndsTypeImpl(org.apache.xmlbeans.SchemaType sType, boolean b) {
        super(sType, b);
    }

    public ProtectBkgndsTypeImpl(org.apache.xmlbeans.SchemaType sType) {
        super(sType, true);
    }
}
