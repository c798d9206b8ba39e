/*
 * Exposes five attributes of a document-sheet element (Name, NameU, IsCustomName, IsCustomNameU
 * and UniqueID) through typed get, set, isSet and unset accessors, plus XML-typed xget and xset
 * accessors, over the XMLBeans store inherited through SheetTypeImpl. Every accessor takes the
 * object's monitor, runs check_orphaned, and then looks the attribute up by its QName constant, so
 * all attribute reads and writes on one element are serialized on that monitor. Setters create a
 * missing attribute before writing, getters report a missing one as null or false, and unset
 * removes it.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import visio.DocumentSheet;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlBoolean;
import org.apache.xmlbeans.XmlString;

/**
 * Inherits the store and the element's other content from SheetTypeImpl; this class adds only the
 * attribute accessors below.
 */
public class DocumentSheetTypeImpl extends SheetTypeImpl implements DocumentSheet {
	private static final long serialVersionUID = 1L;

	/**
	 * These QName constants are the only keys used for store lookups, so a wrong local name here
	 * would read and write a different attribute rather than fail.
	 */
	public static final QName NAME = new QName("", "Name");

	public static final QName NAME_U = new QName("", "NameU");

	public static final QName IS_CUSTOM_NAME = new QName("", "IsCustomName");

	public static final QName IS_CUSTOM_NAME_U = new QName("", "IsCustomNameU");

	public static final QName UNIQUE_ID = new QName("", "UniqueID");

	/**
	 * Passes the schema type straight to SheetTypeImpl; no attribute is created at construction.
	 */
	public DocumentSheetTypeImpl(SchemaType sType) {
		super(sType);
	}

	/**
	 * Gets the "UniqueID" attribute
	 */
	@Override
	public String getUniqueID() {
		// Holding the monitor makes the find-then-read sequence atomic with respect to the other
		// accessors on this object, so a concurrent unset cannot remove the attribute between the
		// lookup and getStringValue.
		synchronized (monitor()) {
			// Runs before any store access so that a detached object fails here instead of reading
			// from a store it no longer belongs to.
			check_orphaned();
			SimpleValue target = (SimpleValue) get_store().find_attribute_user(UNIQUE_ID);
			// A missing attribute is reported as null, so null means "not set" rather than any
			// stored value.
			if (target == null) {
				return null;
			}
			return target.getStringValue();
		}
	}

	/**
	 * True if has "UniqueID" attribute
	 */
	@Override
	public boolean isSetUniqueID() {
		synchronized (monitor()) {
			check_orphaned();
			return get_store().find_attribute_user(UNIQUE_ID) != null;
		}
	}

	/**
	 * Gets the "UniqueID" attribute
	 */
	@Override
	public XmlString xgetUniqueID() {
		synchronized (monitor()) {
			check_orphaned();
			// Returns the typed node found in the store, or null when the attribute is absent, so
			// callers must null-check before use.
			return (XmlString) get_store().find_attribute_user(UNIQUE_ID);
		}
	}

	/**
	 * Sets the "UniqueID" attribute
	 */
	@Override
	public void setUniqueID(String uniqueID) {
		synchronized (monitor()) {
			check_orphaned();
			SimpleValue target = (SimpleValue) get_store().find_attribute_user(UNIQUE_ID);
			if (target == null) {
				// The first set on an element adds the attribute, and later sets reuse the node
				// found by the lookup, so repeated calls overwrite the value rather than add a
				// second attribute.
				target = (SimpleValue) get_store().add_attribute_user(UNIQUE_ID);
			}
			target.setStringValue(uniqueID);
		}
	}

	/**
	 * Gets the "NameU" attribute
	 */
	@Override
	public XmlString xgetNameU() {
		synchronized (monitor()) {
			check_orphaned();
			// Uses the same lookup as getNameU but returns the XmlString node itself rather than
			// its string value.
			return (XmlString) get_store().find_attribute_user(NAME_U);
		}
	}

	/**
	 * Gets the "NameU" attribute
	 */
	@Override
	public String getNameU() {
		synchronized (monitor()) {
			check_orphaned();
			SimpleValue target = (SimpleValue) get_store().find_attribute_user(NAME_U);
			if (target == null) {
				return null;
			}
			return target.getStringValue();
		}
	}

	/**
	 * Gets the "Name" attribute
	 */
	@Override
	public String getName() {
		synchronized (monitor()) {
			check_orphaned();
			SimpleValue target = (SimpleValue) get_store().find_attribute_user(NAME);
			if (target == null) {
				return null;
			}
			return target.getStringValue();
		}
	}

	/**
	 * Sets the "NameU" attribute
	 */
	@Override
	public void setNameU(String nameU) {
		synchronized (monitor()) {
			check_orphaned();
			SimpleValue target = (SimpleValue) get_store().find_attribute_user(NAME_U);
			if (target == null) {
				target = (SimpleValue) get_store().add_attribute_user(NAME_U);
			}
			target.setStringValue(nameU);
		}
	}

	/**
	 * True if has "Name" attribute
	 */
	@Override
	public boolean isSetName() {
		synchronized (monitor()) {
			check_orphaned();
			return get_store().find_attribute_user(NAME) != null;
		}
	}

	/**
	 * Sets the "UniqueID" attribute
	 */
	@Override
	public void xsetUniqueID(XmlString uniqueID) {
		synchronized (monitor()) {
			check_orphaned();
			XmlString target = (XmlString) get_store().find_attribute_user(UNIQUE_ID);
			if (target == null) {
				target = (XmlString) get_store().add_attribute_user(UNIQUE_ID);
			}
			// Copies the content of the passed XmlString into the store's own node rather than
			// attaching the argument itself.
			target.set(uniqueID);
		}
	}

	/**
	 * Sets the "NameU" attribute
	 */
	@Override
	public void xsetNameU(XmlString nameU) {
		synchronized (monitor()) {
			check_orphaned();
			XmlString target = (XmlString) get_store().find_attribute_user(NAME_U);
			if (target == null) {
				target = (XmlString) get_store().add_attribute_user(NAME_U);
			}
			target.set(nameU);
		}
	}

	/**
	 * Gets the "IsCustomNameU" attribute
	 */
	@Override
	public boolean getIsCustomNameU() {
		synchronized (monitor()) {
			check_orphaned();
			SimpleValue target = (SimpleValue) get_store().find_attribute_user(IS_CUSTOM_NAME_U);
			if (target == null) {
				// With no IsCustomNameU attribute this returns false, exactly as it would for
				// IsCustomNameU="false"; isSetIsCustomNameU tells the two cases apart.
				return false;
			}
			return target.getBooleanValue();
		}
	}

	/**
	 * Unsets the "NameU" attribute
	 */
	@Override
	public void unsetNameU() {
		synchronized (monitor()) {
			check_orphaned();
			// After this call, getNameU returns null and isSetNameU returns false until setNameU
			// or xsetNameU adds the attribute again.
			get_store().remove_attribute(NAME_U);
		}
	}

	/**
	 * Sets the "IsCustomName" attribute
	 */
	@Override
	public void xsetIsCustomName(XmlBoolean isCustomName) {
		synchronized (monitor()) {
			check_orphaned();
			XmlBoolean target = (XmlBoolean) get_store().find_attribute_user(IS_CUSTOM_NAME);
			if (target == null) {
				target = (XmlBoolean) get_store().add_attribute_user(IS_CUSTOM_NAME);
			}
			// Follows the same find-or-add pattern as the string setters, but copies the value of
			// an XmlBoolean instead of a Java value.
			target.set(isCustomName);
		}
	}

	/**
	 * True if has "IsCustomName" attribute
	 */
	@Override
	public boolean isSetIsCustomName() {
		synchronized (monitor()) {
			check_orphaned();
			return get_store().find_attribute_user(IS_CUSTOM_NAME) != null;
		}
	}

	/**
	 * Unsets the "UniqueID" attribute
	 */
	@Override
	public void unsetUniqueID() {
		synchronized (monitor()) {
			check_orphaned();
			get_store().remove_attribute(UNIQUE_ID);
		}
	}

	/**
	 * Gets the "IsCustomName" attribute
	 */
	@Override
	public XmlBoolean xgetIsCustomName() {
		synchronized (monitor()) {
			check_orphaned();
			return (XmlBoolean) get_store().find_attribute_user(IS_CUSTOM_NAME);
		}
	}

	/**
	 * Gets the "IsCustomNameU" attribute
	 */
	@Override
	public XmlBoolean xgetIsCustomNameU() {
		synchronized (monitor()) {
			check_orphaned();
			return (XmlBoolean) get_store().find_attribute_user(IS_CUSTOM_NAME_U);
		}
	}

	/**
	 * Unsets the "IsCustomNameU" attribute
	 */
	@Override
	public void unsetIsCustomNameU() {
		synchronized (monitor()) {
			check_orphaned();
			get_store().remove_attribute(IS_CUSTOM_NAME_U);
		}
	}

	/**
	 * Sets the "IsCustomNameU" attribute
	 */
	@Override
	public void setIsCustomNameU(boolean isCustomNameU) {
		synchronized (monitor()) {
			check_orphaned();
			SimpleValue target = (SimpleValue) get_store().find_attribute_user(IS_CUSTOM_NAME_U);
			if (target == null) {
				target = (SimpleValue) get_store().add_attribute_user(IS_CUSTOM_NAME_U);
			}
			// After setIsCustomNameU(false) the attribute is present, so isSetIsCustomNameU
			// returns true while getIsCustomNameU returns false.
			target.setBooleanValue(isCustomNameU);
		}
	}

	/**
	 * Sets the "Name" attribute
	 */
	@Override
	public void setName(String name) {
		synchronized (monitor()) {
			check_orphaned();
			SimpleValue target = (SimpleValue) get_store().find_attribute_user(NAME);
			if (target == null) {
				target = (SimpleValue) get_store().add_attribute_user(NAME);
			}
			target.setStringValue(name);
		}
	}

	/**
	 * Gets the "IsCustomName" attribute
	 */
	@Override
	public boolean getIsCustomName() {
		synchronized (monitor()) {
			check_orphaned();
			SimpleValue target = (SimpleValue) get_store().find_attribute_user(IS_CUSTOM_NAME);
			if (target == null) {
				return false;
			}
			// A present attribute has its text converted to a boolean through the SimpleValue API.
			return target.getBooleanValue();
		}
	}

	/**
	 * True if has "IsCustomNameU" attribute
	 */
	@Override
	public boolean isSetIsCustomNameU() {
		synchronized (monitor()) {
			check_orphaned();
			return get_store().find_attribute_user(IS_CUSTOM_NAME_U) != null;
		}
	}

	/**
	 * Unsets the "Name" attribute
	 */
	@Override
	public void unsetName() {
		synchronized (monitor()) {
			check_orphaned();
			// After unsetName, getName returns null and isSetName returns false until setName or
			// xsetName adds the attribute again.
			get_store().remove_attribute(NAME);
		}
	}

	/**
	 * Unsets the "IsCustomName" attribute
	 */
	@Override
	public void unsetIsCustomName() {
		synchronized (monitor()) {
			check_orphaned();
			get_store().remove_attribute(IS_CUSTOM_NAME);
		}
	}

	/**
	 * Sets the "IsCustomNameU" attribute
	 */
	@Override
	public void xsetIsCustomNameU(XmlBoolean isCustomNameU) {
		synchronized (monitor()) {
			check_orphaned();
			XmlBoolean target = (XmlBoolean) get_store().find_attribute_user(IS_CUSTOM_NAME_U);
			if (target == null) {
				target = (XmlBoolean) get_store().add_attribute_user(IS_CUSTOM_NAME_U);
			}
			// Unlike setIsCustomNameU, this path copies an XmlBoolean node instead of writing a
			// Java boolean.
			target.set(isCustomNameU);
		}
	}

	/**
	 * True if has "NameU" attribute
	 */
	@Override
	public boolean isSetNameU() {
		synchronized (monitor()) {
			check_orphaned();
			return get_store().find_attribute_user(NAME_U) != null;
		}
	}

	/**
	 * Gets the "Name" attribute
	 */
	@Override
	public XmlString xgetName() {
		synchronized (monitor()) {
			check_orphaned();
			return (XmlString) get_store().find_attribute_user(NAME);
		}
	}

	/**
	 * Sets the "Name" attribute
	 */
	@Override
	public void xsetName(XmlString name) {
		synchronized (monitor()) {
			check_orphaned();
			XmlString target = (XmlString) get_store().find_attribute_user(NAME);
			if (target == null) {
				target = (XmlString) get_store().add_attribute_user(NAME);
			}
			// Follows the same find-or-add-then-copy steps as xsetUniqueID and xsetNameU, here for
			// the Name attribute.
			target.set(name);
		}
	}

	/**
	 * Sets the "IsCustomName" attribute
	 */
	@Override
	public void setIsCustomName(boolean isCustomName) {
		synchronized (monitor()) {
			check_orphaned();
			SimpleValue target = (SimpleValue) get_store().find_attribute_user(IS_CUSTOM_NAME);
			if (target == null) {
				target = (SimpleValue) get_store().add_attribute_user(IS_CUSTOM_NAME);
			}
			// Name and IsCustomName are independent attributes, and setting one never updates the
			// other, so callers must keep them consistent themselves.
			target.setBooleanValue(isCustomName);
		}
	}
}
