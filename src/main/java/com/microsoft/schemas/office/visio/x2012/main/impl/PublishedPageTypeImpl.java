/*
 * Binds a PublishedPage complex type to an XmlBeans store that holds one unqualified ID attribute
 * typed as xs:unsignedInt. The attribute can be read and written as a plain long or as an
 * XmlUnsignedInt node. Each accessor takes the monitor() lock, checks orphaning and looks the
 * attribute up by idName, and the setters create the attribute the first time they write it.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import schema.PublishedPageType;

import org.apache.poi.javax.xml.namespace.QName;

/**
 * An XML PublishedPageType(@http://schemas.microsoft.com/office/visio/2012/main).
 *
 * This is a complex type.
 */
public class PublishedPageTypeImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements PublishedPageType {
    private static final long serialVersionUID = 1L;

    public PublishedPageTypeImpl(org.apache.xmlbeans.SchemaType sType) {
        super(sType);
    }

    /**
     * The empty namespace URI marks ID as an unqualified attribute.
     */
    public static final QName idName = new QName("", "ID");

    /**
     * Gets the "ID" attribute
     */
    @Override
    public long getID() {
        // A missing ID reads as 0, the same as an explicit ID="0"; xgetID returns null when the
        // attribute is absent, so it can tell the two cases apart.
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
        // long is used because xs:unsignedInt goes up to 4294967295, beyond Integer.MAX_VALUE; the
        // attribute node is created only when it is absent.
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
        // Same find-or-create step as setID, but the value is copied from an XmlUnsignedInt.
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
