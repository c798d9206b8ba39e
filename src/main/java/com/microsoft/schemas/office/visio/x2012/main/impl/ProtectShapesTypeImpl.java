/*
 * Holds a boolean schema value using JavaBooleanHolderEx for all behaviour; the one-argument
 * constructor supplies true as the second base argument.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import schema.ProtectShapesType;

/**
 * An XML ProtectShapesType, held as a boolean value.
 */
public class ProtectShapesTypeImpl extends org.apache.xmlbeans.impl.values.JavaBooleanHolderEx implements ProtectShapesType {
    private static final long serialVersionUID = 1L;

    public ProtectShapesTypeImpl(org.apache.xmlbeans.SchemaType sType, boolean b) {
        super(sType, b);
    }

    public ProtectShapesTypeImpl(org.apache.xmlbeans.SchemaType sType) {
        super(sType, true);
    }
}
