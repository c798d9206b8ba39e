/*
 * Holds a vertical-anchor enumeration value, validated as a string against the enumeration of the
 * schema type it is given.
 */
package com.microsoft.schemas.office.word.impl;

import com.microsoft.schemas.office.word.STVerticalAnchor;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx;

public class STVerticalAnchorImpl extends
		JavaStringEnumerationHolderEx implements
		STVerticalAnchor {
	private static final long serialVersionUID = 1L;

	public STVerticalAnchorImpl(SchemaType sType) {
		// Fixes the superclass flag to false; use the two-argument constructor to pass it
		// explicitly.
		super(sType, false);
	}

	public STVerticalAnchorImpl(SchemaType sType,
			boolean b) {
		super(sType, b);
	}
}
