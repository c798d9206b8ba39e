/*
 * Holds a horizontal-anchor enumeration value, with its string and enum handling done by the
 * XMLBeans superclass.
 */
package com.microsoft.schemas.office.word.impl;

import com.microsoft.schemas.office.word.STHorizontalAnchor;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaStringEnumerationHolderEx;

public class STHorizontalAnchorImpl extends
		JavaStringEnumerationHolderEx implements
		STHorizontalAnchor {
	private static final long serialVersionUID = 1L;

	public STHorizontalAnchorImpl(SchemaType sType) {
		// Same as calling the two-argument constructor with b set to false; sType decides which
		// values are allowed.
		super(sType, false);
	}

	public STHorizontalAnchorImpl(SchemaType sType,
			boolean b) {
		super(sType, b);
	}
}
