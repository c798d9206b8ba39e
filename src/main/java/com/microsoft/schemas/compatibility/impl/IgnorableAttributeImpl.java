/*
 * An XMLBeans-backed element type that exposes the Ignorable attribute of the markup-compatibility
 * namespace. Each accessor locks the store's monitor, checks that the object is not orphaned, and
 * then finds, adds or removes the attribute by its qualified name. The typed XmlString form and
 * the plain string form read and write the same attribute.
 */
package com.microsoft.schemas.compatibility.impl;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

import compatibility.IgnorableAttribute;

public class IgnorableAttributeImpl extends XmlComplexContentImpl implements IgnorableAttribute {

	private static final long serialVersionUID = 1L;
	/**
	 * The one qualified name that every accessor looks up in the backing store.
	 */
	public static final QName IGNORABLE_NAME = new QName("http://schemas.openxmlformats.org/markup-compatibility/2006", "Ignorable");

	public IgnorableAttributeImpl(SchemaType sType) {
		super(sType);
	}

	@Override
	public XmlString getIgnorable() {
		synchronized (monitor()) {
			check_orphaned();
			// Null when the attribute is absent.
			return (XmlString)get_store().find_attribute_user(IGNORABLE_NAME);
		}
	}

	@Override
	public void setIgnorable(XmlString ignorable) {
		synchronized (monitor()) {
			check_orphaned();
			// Adds the attribute on first write, so both setters create it or overwrite it.
			XmlString target = (XmlString)get_store().find_attribute_user(IGNORABLE_NAME);
			if (target == null) {
				target = (XmlString)get_store().add_attribute_user(IGNORABLE_NAME);
			}
			target.set(ignorable);
		}
	}

	@Override
	public String getIgnorableValue() {
		synchronized (monitor()) {
			check_orphaned();
			SimpleValue target = (SimpleValue)get_store().find_attribute_user(IGNORABLE_NAME);
			// Gives null rather than an empty string when the attribute is absent, which lets
			// callers tell the two apart.
			return target == null ? null : target.getStringValue();
		}
	}

	@Override
	public void removeIgnorable() {
		synchronized (monitor()) {
			check_orphaned();
			get_store().remove_attribute(IGNORABLE_NAME);
		}
	}

	@Override
	public void setIgnorableValue(String value) {
		synchronized (monitor()) {
			check_orphaned();
			SimpleValue target = (SimpleValue)get_store().find_attribute_user(IGNORABLE_NAME);
			if (target == null) {
				target = (SimpleValue)get_store().add_attribute_user(IGNORABLE_NAME);
			}
			target.setStringValue(value);
		}
	}

	@Override
	public boolean hasIgnorable() {
		synchronized (monitor()) {
			check_orphaned();
			// A presence test only; an empty attribute value still counts as present.
			return get_store().find_attribute_user(IGNORABLE_NAME) != null;
		}
	}
}
