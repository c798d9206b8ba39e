/*
 * Exposes an XML element's six attributes as typed Java properties, reading and writing them in
 * the XmlBeans store behind the element rather than in fields of its own. Each attribute has a
 * plain getter and setter working on Java values, plus an x-prefixed pair working on XmlBeans
 * value objects. Every attribute except NameU also has a presence test and an unset that deletes
 * it. Every accessor locks the store's monitor, checks the object is still attached, then finds
 * the attribute by its QName, so calls from several threads on one document are serialized.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import visio.FaceName;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.XmlUnsignedInt;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class FaceNameTypeImpl extends XmlComplexContentImpl implements FaceName {
    private static final long serialVersionUID = 1L;
    /**
     * These QNames are the only keys the accessors use to locate attributes in the store, and
     * their namespace is empty, so they match unprefixed attributes only; changing a local name
     * here changes which XML attribute every matching accessor reads and writes.
     */
    public static final QName NAMEU$0 = new QName("", "NameU");
    public static final QName UNICODERANGES$2 = new QName("", "UnicodeRanges");
    public static final QName CHARSETS$4 = new QName("", "CharSets");
    public static final QName PANOS$6 = new QName("", "Panos");
    public static final QName PANOSE$8 = new QName("", "Panose");
    public static final QName FLAGS$10 = new QName("", "Flags");

    /**
     * The schema type goes unchanged to the XmlBeans base class, which ties this instance to its
     * type and store.
     */
    public FaceNameTypeImpl(final SchemaType sType) {
        super(sType);
    }

    @Override
    public String getNameU() {
        // Holding the store's monitor makes the lookup and the read or write that follows one step
        // with respect to other threads working on the same document.
        synchronized (this.monitor()) {
            // check_orphaned throws if this object has been detached from its document, so a stale
            // reference fails at once instead of reading or writing nothing.
            this.check_orphaned();
            final SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(FaceNameTypeImpl.NAMEU$0);
            // A missing attribute gives null, which differs from an attribute that exists with an
            // empty value.
            return (String) ((target == null) ? null : target.getStringValue());
        }
    }

    @Override
    public XmlString xgetNameU() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            // Returns the stored value object itself, so changes made through it alter the
            // document; null means the attribute is absent.
            return (XmlString) this.get_store().find_attribute_user(FaceNameTypeImpl.NAMEU$0);
        }
    }

    @Override
    public void setNameU(final String nameU) {
        synchronized (this.monitor()) {
            this.check_orphaned();
            SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(FaceNameTypeImpl.NAMEU$0);
            // The setter finds the attribute first and adds it only if absent. The first call
            // therefore creates it and later calls overwrite it in place, so repeated sets never
            // make a second NameU.
            if (target == null) {
                target = (SimpleValue) this.get_store().add_attribute_user(FaceNameTypeImpl.NAMEU$0);
            }
            target.setStringValue(nameU);
        }
    }

    @Override
    public void xsetNameU(final XmlString nameU) {
        synchronized (this.monitor()) {
            this.check_orphaned();
            XmlString target = (XmlString) this.get_store().find_attribute_user(FaceNameTypeImpl.NAMEU$0);
            if (target == null) {
                target = (XmlString) this.get_store().add_attribute_user(FaceNameTypeImpl.NAMEU$0);
            }
            // The cast selects XmlObject.set, which copies the argument's value into the stored
            // attribute rather than attaching the argument itself.
            target.set((XmlObject) nameU);
        }
    }

    @Override
    public String getUnicodeRanges() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            final SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(FaceNameTypeImpl.UNICODERANGES$2);
            return (String) ((target == null) ? null : target.getStringValue());
        }
    }

    @Override
    public XmlString xgetUnicodeRanges() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            return (XmlString) this.get_store().find_attribute_user(FaceNameTypeImpl.UNICODERANGES$2);
        }
    }

    @Override
    public boolean isSetUnicodeRanges() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            // True whenever the attribute exists in the store, even if its value is an empty
            // string.
            return this.get_store().find_attribute_user(FaceNameTypeImpl.UNICODERANGES$2) != null;
        }
    }

    @Override
    public void setUnicodeRanges(final String unicodeRanges) {
        synchronized (this.monitor()) {
            this.check_orphaned();
            SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(FaceNameTypeImpl.UNICODERANGES$2);
            if (target == null) {
                target = (SimpleValue) this.get_store().add_attribute_user(FaceNameTypeImpl.UNICODERANGES$2);
            }
            target.setStringValue(unicodeRanges);
        }
    }

    @Override
    public void xsetUnicodeRanges(final XmlString unicodeRanges) {
        synchronized (this.monitor()) {
            this.check_orphaned();
            XmlString target = (XmlString) this.get_store().find_attribute_user(FaceNameTypeImpl.UNICODERANGES$2);
            if (target == null) {
                target = (XmlString) this.get_store().add_attribute_user(FaceNameTypeImpl.UNICODERANGES$2);
            }
            target.set((XmlObject) unicodeRanges);
        }
    }

    @Override
    public void unsetUnicodeRanges() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            // Afterwards getUnicodeRanges returns null and isSetUnicodeRanges returns false.
            this.get_store().remove_attribute(FaceNameTypeImpl.UNICODERANGES$2);
        }
    }

    @Override
    public String getCharSets() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            final SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(FaceNameTypeImpl.CHARSETS$4);
            return (String) ((target == null) ? null : target.getStringValue());
        }
    }

    @Override
    public XmlString xgetCharSets() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            return (XmlString) this.get_store().find_attribute_user(FaceNameTypeImpl.CHARSETS$4);
        }
    }

    @Override
    public boolean isSetCharSets() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            return this.get_store().find_attribute_user(FaceNameTypeImpl.CHARSETS$4) != null;
        }
    }

    @Override
    public void setCharSets(final String charSets) {
        synchronized (this.monitor()) {
            this.check_orphaned();
            SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(FaceNameTypeImpl.CHARSETS$4);
            if (target == null) {
                target = (SimpleValue) this.get_store().add_attribute_user(FaceNameTypeImpl.CHARSETS$4);
            }
            target.setStringValue(charSets);
        }
    }

    @Override
    public void xsetCharSets(final XmlString charSets) {
        synchronized (this.monitor()) {
            this.check_orphaned();
            XmlString target = (XmlString) this.get_store().find_attribute_user(FaceNameTypeImpl.CHARSETS$4);
            if (target == null) {
                target = (XmlString) this.get_store().add_attribute_user(FaceNameTypeImpl.CHARSETS$4);
            }
            target.set((XmlObject) charSets);
        }
    }

    @Override
    public void unsetCharSets() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            this.get_store().remove_attribute(FaceNameTypeImpl.CHARSETS$4);
        }
    }

    @Override
    public String getPanos() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            // Panos and Panose are separate attributes with separate QNames; using the wrong
            // constant would silently read the other attribute.
            final SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(FaceNameTypeImpl.PANOS$6);
            return (String) ((target == null) ? null : target.getStringValue());
        }
    }

    @Override
    public XmlString xgetPanos() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            return (XmlString) this.get_store().find_attribute_user(FaceNameTypeImpl.PANOS$6);
        }
    }

    /**
     * Performs the same presence test as the isSet methods, under a different name.
     */
    @Override
    public boolean hasPanos() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            return this.get_store().find_attribute_user(FaceNameTypeImpl.PANOS$6) != null;
        }
    }

    @Override
    public void setPanos(final String panos) {
        synchronized (this.monitor()) {
            this.check_orphaned();
            SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(FaceNameTypeImpl.PANOS$6);
            if (target == null) {
                target = (SimpleValue) this.get_store().add_attribute_user(FaceNameTypeImpl.PANOS$6);
            }
            target.setStringValue(panos);
        }
    }

    @Override
    public void xsetPanos(final XmlString panos) {
        synchronized (this.monitor()) {
            this.check_orphaned();
            XmlString target = (XmlString) this.get_store().find_attribute_user(FaceNameTypeImpl.PANOS$6);
            if (target == null) {
                target = (XmlString) this.get_store().add_attribute_user(FaceNameTypeImpl.PANOS$6);
            }
            target.set((XmlObject) panos);
        }
    }

    @Override
    public void unsetPanos() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            this.get_store().remove_attribute(FaceNameTypeImpl.PANOS$6);
        }
    }

    @Override
    public String getPanose() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            final SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(FaceNameTypeImpl.PANOSE$8);
            return (String) ((target == null) ? null : target.getStringValue());
        }
    }

    @Override
    public XmlString xgetPanose() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            return (XmlString) this.get_store().find_attribute_user(FaceNameTypeImpl.PANOSE$8);
        }
    }

    @Override
    public boolean isSetPanose() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            return this.get_store().find_attribute_user(FaceNameTypeImpl.PANOSE$8) != null;
        }
    }

    @Override
    public void setPanose(final String panose) {
        synchronized (this.monitor()) {
            this.check_orphaned();
            SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(FaceNameTypeImpl.PANOSE$8);
            if (target == null) {
                target = (SimpleValue) this.get_store().add_attribute_user(FaceNameTypeImpl.PANOSE$8);
            }
            target.setStringValue(panose);
        }
    }

    @Override
    public void xsetPanose(final XmlString panose) {
        synchronized (this.monitor()) {
            this.check_orphaned();
            XmlString target = (XmlString) this.get_store().find_attribute_user(FaceNameTypeImpl.PANOSE$8);
            if (target == null) {
                target = (XmlString) this.get_store().add_attribute_user(FaceNameTypeImpl.PANOSE$8);
            }
            target.set((XmlObject) panose);
        }
    }

    @Override
    public void unsetPanose() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            this.get_store().remove_attribute(FaceNameTypeImpl.PANOSE$8);
        }
    }

    @Override
    public long getFlags() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            final SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(FaceNameTypeImpl.FLAGS$10);
            // A missing Flags attribute reads as 0, exactly like an explicit Flags="0", so use
            // isSetFlags to tell the two apart.
            return (target == null) ? 0L : target.getLongValue();
        }
    }

    @Override
    public XmlUnsignedInt xgetFlags() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            // XmlUnsignedInt covers 0 to 4294967295, which fits in the long used by getFlags and
            // setFlags but not in an int.
            return (XmlUnsignedInt) this.get_store().find_attribute_user(FaceNameTypeImpl.FLAGS$10);
        }
    }

    @Override
    public boolean isSetFlags() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            return this.get_store().find_attribute_user(FaceNameTypeImpl.FLAGS$10) != null;
        }
    }

    @Override
    public void setFlags(final long flags) {
        synchronized (this.monitor()) {
            this.check_orphaned();
            SimpleValue target = (SimpleValue) this.get_store().find_attribute_user(FaceNameTypeImpl.FLAGS$10);
            if (target == null) {
                target = (SimpleValue) this.get_store().add_attribute_user(FaceNameTypeImpl.FLAGS$10);
            }
            // setLongValue stores the number as the attribute's value; for example, setFlags(5)
            // followed by getFlags() returns 5.
            target.setLongValue(flags);
        }
    }

    @Override
    public void xsetFlags(final XmlUnsignedInt flags) {
        synchronized (this.monitor()) {
            this.check_orphaned();
            XmlUnsignedInt target = (XmlUnsignedInt) this.get_store().find_attribute_user(FaceNameTypeImpl.FLAGS$10);
            if (target == null) {
                target = (XmlUnsignedInt) this.get_store().add_attribute_user(FaceNameTypeImpl.FLAGS$10);
            }
            // The value of the given XmlUnsignedInt is copied into the stored attribute, which is
            // created first if it is absent.
            target.set((XmlObject) flags);
        }
    }

    @Override
    public void unsetFlags() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            this.get_store().remove_attribute(FaceNameTypeImpl.FLAGS$10);
        }
    }
}
