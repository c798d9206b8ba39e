/*
 * Supplies the XmlBeans implementation of the CTEmpty element type, adding no accessors beyond
 * what the complex-content base class provides.
 */
package com.microsoft.schemas.office.powerpoint.impl;

import powerpoint.CTEmpty;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class CTEmptyImpl extends XmlComplexContentImpl implements CTEmpty {
    private static final long serialVersionUID = 1L;

    public CTEmptyImpl(SchemaType schemaType) {
        super(schemaType);
    }
}
