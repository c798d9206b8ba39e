/*
 * Represents an element whose text content is a string kept by the JavaStringHolderEx base class
 * and that also carries an unsigned-int IX attribute. The IX accessors lock the store's monitor,
 * check the object is still attached, and find or create the attribute by its QName.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import visio.Fld;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlUnsignedInt;
import org.apache.xmlbeans.impl.values.JavaStringHolderEx;

public class FldTypeImpl extends JavaStringHolderEx implements Fld {
    private static final long serialVersionUID = 1L;
    /**
     * The namespace is empty, so only an unprefixed IX attribute matches.
     */
    public static final QName IX$0 = new QName("", "IX");

    /**
     * This constructor passes true as the base class's second argument; the two-argument
     * constructor lets the caller choose that value.
     */
    public FldTypeImpl(final SchemaType sType) {
        super(sType, true);
    }

    public FldTypeImpl(final SchemaType sType, final boolean b) {
        super(sType, b);
    }

    @Override
    public long getIx() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            final SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(FldTypeImpl.IX$0);
            // A missing IX reads as 0, the same as IX="0"; xgetIx returns null in that case
            // instead.
            return (target == null) ? 0L : target.getLongValue();
        }
    }

    @Override
    public XmlUnsignedInt xgetIx() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            return (XmlUnsignedInt) this.get_store().find_attribute_user(FldTypeImpl.IX$0);
        }
    }

    @Override
    public void setIx(final long ix) {
        synchronized (this.monitor()) {
            this.check_orphaned();
            SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(FldTypeImpl.IX$0);
            if (target == null) {
                // IX is created on the first set, and later sets overwrite it in place.
                target = (SimpleValue) this.get_store().add_attribute_user(FldTypeImpl.IX$0);
            }
            target.setLongValue(ix);
        }
    }

    @Override
    public void xsetIx(final XmlUnsignedInt ix) {
        synchronized (this.monitor()) {
            this.check_orphaned();
            XmlUnsignedInt target = (XmlUnsignedInt) this.get_store().find_attribute_user(FldTypeImpl.IX$0);
            if (target == null) {
                target = (XmlUnsignedInt) this.get_store().add_attribute_user(FldTypeImpl.IX$0);
            }
            target.set((XmlObject) ix);
        }
    }
}
