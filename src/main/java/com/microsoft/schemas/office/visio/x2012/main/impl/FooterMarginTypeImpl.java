/*
 * Represents an element whose text is a double, kept by the JavaDoubleHolderEx base class, plus an
 * optional Unit attribute stored as a string. The Unit accessors lock the store's monitor, check
 * the object is still attached, and find or create the attribute by its QName. The number and the
 * unit are stored separately, so setting one never changes the other.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import visio.FooterMargin;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.JavaDoubleHolderEx;

public class FooterMarginTypeImpl extends JavaDoubleHolderEx implements FooterMargin {
    private static final long serialVersionUID = 1L;
    /**
     * The namespace is empty, so only an unprefixed Unit attribute matches.
     */
    public static final QName UNIT$0 = new QName("", "Unit");

    public FooterMarginTypeImpl(final SchemaType sType) {
        super(sType, true);
    }

    public FooterMarginTypeImpl(final SchemaType sType, final boolean b) {
        super(sType, b);
    }

    @Override
    public String getUnit() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            final SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(FooterMarginTypeImpl.UNIT$0);
            // Returns null when no Unit attribute exists; this accessor never derives a unit from
            // the number.
            return (String) ((target == null) ? null : target.getStringValue());
        }
    }

    @Override
    public XmlString xgetUnit() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            return (XmlString) this.get_store().find_attribute_user(FooterMarginTypeImpl.UNIT$0);
        }
    }

    @Override
    public boolean isSetUnit() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            return this.get_store().find_attribute_user(FooterMarginTypeImpl.UNIT$0) != null;
        }
    }

    @Override
    public void setUnit(final String unit) {
        synchronized (this.monitor()) {
            this.check_orphaned();
            SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(FooterMarginTypeImpl.UNIT$0);
            // The attribute is created on the first set and overwritten in place after that, so
            // there is never more than one Unit.
            if (target == null) {
                target = (SimpleValue) this.get_store().add_attribute_user(FooterMarginTypeImpl.UNIT$0);
            }
            target.setStringValue(unit);
        }
    }

    @Override
    public void xsetUnit(final XmlString unit) {
        synchronized (this.monitor()) {
            this.check_orphaned();
            XmlString target = (XmlString) this.get_store().find_attribute_user(FooterMarginTypeImpl.UNIT$0);
            if (target == null) {
                target = (XmlString) this.get_store().add_attribute_user(FooterMarginTypeImpl.UNIT$0);
            }
            target.set((XmlObject) unit);
        }
    }

    @Override
    public void unsetUnit() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            // Afterwards getUnit returns null and isSetUnit returns false, while the element's
            // double value stays as it was.
            this.get_store().remove_attribute(FooterMarginTypeImpl.UNIT$0);
        }
    }
}
