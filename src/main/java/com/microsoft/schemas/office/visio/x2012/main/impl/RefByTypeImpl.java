/*
 * Binds a RefBy complex type to an XmlBeans store with two unqualified attributes: T, a string,
 * and ID, an xs:unsignedInt. Each attribute has a plain getter and setter plus getters and setters
 * that work on the typed XML node. Every accessor locks monitor(), checks orphaning, then finds
 * the attribute in get_store() by its QName. The setters reuse an existing attribute node and add
 * one only when none is present.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import schema.RefByType;

import org.apache.poi.javax.xml.namespace.QName;

/**
 * An XML RefByType(@http://schemas.microsoft.com/office/visio/2012/main).
 *
 * This is a complex type.
 */
public class RefByTypeImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements RefByType {
    private static final long serialVersionUID = 1L;

    public RefByTypeImpl(org.apache.xmlbeans.SchemaType sType) {
        super(sType);
    }

    /**
     * The empty namespace URI means T is matched as an unprefixed attribute.
     */
    public static final QName tName = new QName("", "T");
    /**
     * Key for the unqualified ID attribute, used by all four ID accessors.
     */
    public static final QName idName = new QName("", "ID");

    /**
     * Gets the "T" attribute
     */
    @Override
    public java.lang.String getT() {
        // Returns null when T is absent, which keeps it distinct from an empty string value.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(tName);
            if (target != null) {
                return target.getStringValue();
            }
            return null;
        }
    }

    /**
     * Gets (as xml) the "T" attribute
     */
    @Override
    public org.apache.xmlbeans.XmlString xgetT() {
        // Hands back the attribute node itself, or null when T is missing.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString) get_store().find_attribute_user(tName);
            return target;
        }
    }

    /**
     * Sets the "T" attribute
     */
    @Override
    public void setT(java.lang.String t) {
        // Find-or-create keeps a single T attribute however many times this is called.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(tName);
            if (target == null) {
                target = (org.apache.xmlbeans.SimpleValue) get_store().add_attribute_user(tName);
            }
            target.setStringValue(t);
        }
    }

    /**
     * Sets (as xml) the "T" attribute
     */
    @Override
    public void xsetT(org.apache.xmlbeans.XmlString t) {
        // Like setT, but the new value is copied from an XmlString through set.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString) get_store().find_attribute_user(tName);
            if (target == null) {
                target = (org.apache.xmlbeans.XmlString) get_store().add_attribute_user(tName);
            }
            target.set(t);
        }
    }

    /**
     * Gets the "ID" attribute
     */
    @Override
    public long getID() {
        // An absent ID gives 0, which looks the same as ID="0"; call xgetID and check it for null
        // to tell them apart.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(idName);
            if (target != null) {
                return target.getLongValue();
            }
            return 0L;
        }
    }

    /**
     * Gets (as xml) the "ID" attribute
     */
    @Override
    public org.apache.xmlbeans.XmlUnsignedInt xgetID() {
        // Returns null when ID is absent, unlike getID, which falls back to 0.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.XmlUnsignedInt target = null;
            target = (org.apache.xmlbeans.XmlUnsignedInt) get_store().find_attribute_user(idName);
            return target;
        }
    }

    /**
     * Sets the "ID" attribute
     */
    @Override
    public void setID(long id) {
        // Held as a long because xs:unsignedInt values reach 4294967295, which does not fit in an
        // int; the attribute is created on first write.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(idName);
            if (target == null) {
                target = (org.apache.xmlbeans.SimpleValue) get_store().add_attribute_user(idName);
            }
            target.setLongValue(id);
        }
    }

    /**
     * Sets (as xml) the "ID" attribute
     */
    @Override
    public void xsetID(org.apache.xmlbeans.XmlUnsignedInt id) {
        // Reuses or creates the ID node, then copies the XmlUnsignedInt value into it.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.XmlUnsignedInt target = null;
            target = (org.apache.xmlbeans.XmlUnsignedInt) get_store().find_attribute_user(idName);
            if (target == null) {
                target = (org.apache.xmlbeans.XmlUnsignedInt) get_store().add_attribute_user(idName);
            }
            target.set(id);
        }
    }
}
