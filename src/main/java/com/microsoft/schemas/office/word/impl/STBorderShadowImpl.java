/*
 * Holds a border-shadow enumeration value, storing it as a string checked against the schema
 * type's enumeration.
 */
package com.microsoft.schemas.office.word.impl;

import com.microsoft.schemas.office.word.STBorderShadow;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx;

public class STBorderShadowImpl extends JavaStringEnumerationHolderEx implements STBorderShadow
{
    private static final long serialVersionUID = 1L;
    
    public STBorderShadowImpl(SchemaType sType)
    {
        // Passes false for the superclass flag; the two-argument form passes the caller's b
        // unchanged.
        super(sType, false);
    }
    
    public STBorderShadowImpl(SchemaType sType, boolean b)
    {
        super(sType, b);
    }
}
