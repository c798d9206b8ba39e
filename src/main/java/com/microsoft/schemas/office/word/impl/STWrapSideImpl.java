/*
 * Runtime implementation of STWrapSide: stores the wrap side as one of its four enumeration
 * strings.
 */
package com.microsoft.schemas.office.word.impl;

import com.microsoft.schemas.office.word.STWrapSide;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx;

public class STWrapSideImpl extends
		JavaStringEnumerationHolderEx implements
		STWrapSide {
	private static final long serialVersionUID = 1L;

	public STWrapSideImpl(SchemaType sType) {
		// Passes false as the superclass flag; the other constructor forwards b as given.
		super(sType, false);
	}

	public STWrapSideImpl(SchemaType sType, boolean b) {
		super(sType, b);
	}
}
