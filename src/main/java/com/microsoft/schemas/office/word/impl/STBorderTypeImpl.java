/*
 * Holds a border-type enumeration value; the superclass maps its text to the schema type's enum
 * instances.
 */
package com.microsoft.schemas.office.word.impl;

import com.microsoft.schemas.office.word.STBorderType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx;

public class STBorderTypeImpl extends JavaStringEnumerationHolderEx implements
		STBorderType {
	private static final long serialVersionUID = 1L;

	public STBorderTypeImpl(SchemaType sType) {
		// Calls the two-argument superclass constructor with false, the same as new
		// STBorderTypeImpl(sType, false).
		super(sType, false);
	}

	public STBorderTypeImpl(SchemaType sType, boolean b) {
		super(sType, b);
	}
}
