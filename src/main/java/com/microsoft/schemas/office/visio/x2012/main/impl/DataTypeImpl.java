package com.microsoft.schemas.office.visio.x2012.main.impl;

import visio.DataType;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaStringHolderEx;

/**
 * String-valued simple type backed by the XMLBeans string holder; the single-argument constructor
 * always passes false as the second flag.
 */
public class DataTypeImpl extends JavaStringHolderEx implements DataType {
	private static final long serialVersionUID = 1L;

	public DataTypeImpl(SchemaType sType) {
		// Delegates with the flag fixed to false; the two-argument form lets the caller choose it.
		super(sType, false);
	}

	public DataTypeImpl(SchemaType sType, boolean b) {
		super(sType, b);
	}
}
