/*
 * Keeps a boolean schema value, all behaviour coming from JavaBooleanHolderEx; the one-argument
 * constructor passes true as the second base argument.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import schema.ProtectStylesType;

/**
 * An XML ProtectStylesType, held as a boolean value.
 */
public class ProtectStylesTypeImpl extends org.apache.xmlbeans.impl.values.JavaBooleanHolderEx implements ProtectStylesType {
    private static final long serialVersionUID = 1L;

    public ProtectStylesTypeImpl(org.apache.xmlbeans.SchemaType sType, boolean b) {
        super(sType, b);
    }

    public ProtectStylesTypeImpl(org.apache.xmlbeans.SchemaType sType) {
        super(sType, true);
    }
}
