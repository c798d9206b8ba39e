package com.microsoft.schemas.office.visio.x2012.main.impl;

import visio.DynamicGridEnabled;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaBooleanHolderEx;

/**
 * Boolean-valued simple type backed by the XMLBeans boolean holder; the single-argument
 * constructor always passes false as the second flag.
 */
public class DynamicGridEnabledTypeImpl extends JavaBooleanHolderEx implements DynamicGridEnabled {
	private static final long serialVersionUID = 1L;

	public DynamicGridEnabledTypeImpl(SchemaType sType) {
		// The two-argument form lets the caller choose the flag instead of fixing it to false.
		super(sType, false);
	}

	public DynamicGridEnabledTypeImpl(SchemaType sType, boolean b) {
		super(sType, b);
	}
}
