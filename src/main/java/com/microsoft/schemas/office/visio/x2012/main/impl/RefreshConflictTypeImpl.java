/*
 * Binds a RefreshConflict complex type to an XmlBeans store that carries three unqualified
 * xs:unsignedInt attributes: RowID, ShapeID and PageID. Each attribute has the same four
 * accessors: a long getter and setter, and an XmlUnsignedInt getter and setter. Every accessor
 * locks monitor(), checks orphaning and finds the attribute in get_store() by its own QName, so
 * the three never interfere. The setters create an attribute only when it is not already there.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import schema.RefreshConflictType;

import org.apache.poi.javax.xml.namespace.QName;

/**
 * An XML RefreshConflictType(@http://schemas.microsoft.com/office/visio/2012/main).
 *
 * This is a complex type.
 */
public class RefreshConflictTypeImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements RefreshConflictType {
    private static final long serialVersionUID = 1L;

    /**
     * No instance fields exist, so sType goes straight to the base class, which keeps all state.
     */
    public RefreshConflictTypeImpl(org.apache.xmlbeans.SchemaType sType) {
        super(sType);
    }

    /**
     * All three names use an empty namespace URI, so each is matched as an unprefixed attribute.
     */
    public static final QName rowIdName = new QName("", "RowID");
    public static final QName shapeIdName = new QName("", "ShapeID");
    public static final QName pageIdName = new QName("", "PageID");

    /**
     * Gets the "RowID" attribute
     */
    @Override
    public long getRowID() {
        // A missing RowID reads as 0, the same as RowID="0"; xgetRowID returns null when it is
        // absent and can tell the two apart.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(rowIdName);
            if (target != null) {
                return target.getLongValue();
            }
            return 0L;
        }
    }

    /**
     * Gets (as xml) the "RowID" attribute
     */
    @Override
    public org.apache.xmlbeans.XmlUnsignedInt xgetRowID() {
        // Returns the typed node or null; nothing is created on a read.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.XmlUnsignedInt target = null;
            target = (org.apache.xmlbeans.XmlUnsignedInt) get_store().find_attribute_user(rowIdName);
            return target;
        }
    }

    /**
     * Sets the "RowID" attribute
     */
    @Override
    public void setRowID(long rowID) {
        // long holds the whole xs:unsignedInt range up to 4294967295; the attribute is found first
        // and added only if it is missing, so it is never duplicated.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(rowIdName);
            if (target == null) {
                target = (org.apache.xmlbeans.SimpleValue) get_store().add_attribute_user(rowIdName);
            }
            target.setLongValue(rowID);
        }
    }

    /**
     * Sets (as xml) the "RowID" attribute
     */
    @Override
    public void xsetRowID(org.apache.xmlbeans.XmlUnsignedInt rowID) {
        // Same find-or-create step as setRowID, with the value copied from an XmlUnsignedInt.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.XmlUnsignedInt target = null;
            target = (org.apache.xmlbeans.XmlUnsignedInt) get_store().find_attribute_user(rowIdName);
            if (target == null) {
                target = (org.apache.xmlbeans.XmlUnsignedInt) get_store().add_attribute_user(rowIdName);
            }
            target.set(rowID);
        }
    }

    /**
     * Gets the "ShapeID" attribute
     */
    @Override
    public long getShapeID() {
        // Falls back to 0 when ShapeID is absent, so a 0 result does not prove the attribute
        // exists.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(shapeIdName);
            if (target != null) {
                return target.getLongValue();
            }
            return 0L;
        }
    }

    /**
     * Gets (as xml) the "ShapeID" attribute
     */
    @Override
    public org.apache.xmlbeans.XmlUnsignedInt xgetShapeID() {
        // A null result means ShapeID is not present on this element.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.XmlUnsignedInt target = null;
            target = (org.apache.xmlbeans.XmlUnsignedInt) get_store().find_attribute_user(shapeIdName);
            return target;
        }
    }

    /**
     * Sets the "ShapeID" attribute
     */
    @Override
    public void setShapeID(long shapeID) {
        // Creates ShapeID on first write and overwrites it after that; values above
        // Integer.MAX_VALUE, such as 3000000000, are why the parameter is a long.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(shapeIdName);
            if (target == null) {
                target = (org.apache.xmlbeans.SimpleValue) get_store().add_attribute_user(shapeIdName);
            }
            target.setLongValue(shapeID);
        }
    }

    /**
     * Sets (as xml) the "ShapeID" attribute
     */
    @Override
    public void xsetShapeID(org.apache.xmlbeans.XmlUnsignedInt shapeID) {
        // Copies the XmlUnsignedInt into the existing or newly added ShapeID node.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.XmlUnsignedInt target = null;
            target = (org.apache.xmlbeans.XmlUnsignedInt) get_store().find_attribute_user(shapeIdName);
            if (target == null) {
                target = (org.apache.xmlbeans.XmlUnsignedInt) get_store().add_attribute_user(shapeIdName);
            }
            target.set(shapeID);
        }
    }

    /**
     * Gets the "PageID" attribute
     */
    @Override
    public long getPageID() {
        // Absent PageID gives 0; check xgetPageID for null if a missing attribute has to be told
        // apart from 0.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(pageIdName);
            if (target != null) {
                return target.getLongValue();
            }
            return 0L;
        }
    }

    /**
     * Gets (as xml) the "PageID" attribute
     */
    @Override
    public org.apache.xmlbeans.XmlUnsignedInt xgetPageID() {
        // Reading never adds the attribute; absence is reported as null.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.XmlUnsignedInt target = null;
            target = (org.apache.xmlbeans.XmlUnsignedInt) get_store().find_attribute_user(pageIdName);
            return target;
        }
    }

    /**
     * Sets the "PageID" attribute
     */
    @Override
    public void setPageID(long pageID) {
        // Only one PageID node ever exists, because it is added only when the lookup finds none.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(pageIdName);
            if (target == null) {
                target = (org.apache.xmlbeans.SimpleValue) get_store().add_attribute_user(pageIdName);
            }
            target.setLongValue(pageID);
        }
    }

    /**
     * Sets (as xml) the "PageID" attribute
     */
    @Override
    public void xsetPageID(org.apache.xmlbeans.XmlUnsignedInt pageID) {
        // Like setPageID, but it takes the value from an XmlUnsignedInt node through set.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.XmlUnsignedInt target = null;
            target = (org.apache.xmlbeans.XmlUnsignedInt) get_store().find_attribute_user(pageIdName);
            if (target == null) {
                target = (org.apache.xmlbeans.XmlUnsignedInt) get_store().add_attribute_user(pageIdName);
            }
            target.set(pageID);
        }
    }
}
