/*
 * Stores a boolean schema value and inherits all behaviour from JavaBooleanHolderEx; its
 * single-argument constructor fixes the second base argument to true.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import schema.ProtectMastersType;

/**
 * An XML ProtectMastersType, held as a boolean value.
 */
public class ProtectMastersTypeImpl extends org.apache.xmlbeans.impl.values.JavaBooleanHolderEx implements ProtectMastersType {
    private static final long serialVersionUID = 1L;

    public ProtectMastersTypeImpl(org.apache.xmlbeans.SchemaType sType, boolean b) {
        super(sType, b);
    }

    public ProtectMastersTypeImpl(org.apache.xmlbeans.SchemaType sType) {
        super(sType, true);
    }
}
