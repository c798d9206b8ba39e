/*
 * Wraps a Base64-encoded binary value through the XmlBeans Base64 holder. The one-argument
 * constructor fixes the holder's boolean flag to true, and the other constructor lets the caller
 * choose it.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import visio.AttachedToolbarsType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaBase64HolderEx;

public class AttachedToolbarsTypeImpl extends JavaBase64HolderEx implements AttachedToolbarsType {
    private static final long serialVersionUID = 1L;

    public AttachedToolbarsTypeImpl(SchemaType schemaType) {
        super(schemaType, true);
    }

    public AttachedToolbarsTypeImpl(SchemaType schemaType, boolean z) {
        super(schemaType, z);
    }
}
