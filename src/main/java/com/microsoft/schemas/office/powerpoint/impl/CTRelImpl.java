/*
 * Reads and writes a single unqualified "id" attribute on an XmlBeans complex-content element.
 * Every accessor takes the instance's monitor lock, confirms the object is still attached to its
 * store, then looks the attribute up by idAttribute. Setters create the attribute on first write,
 * while getters report null when it is absent. The String and XmlString forms address the same
 * attribute, so a value written through one is read back through the other.
 */
package com.microsoft.schemas.office.powerpoint.impl;

import powerpoint.CTRel;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class CTRelImpl extends XmlComplexContentImpl implements CTRel {
    private static final long serialVersionUID = 1;
    /**
     * The empty namespace URI matches an unprefixed attribute, written as id="..." with no
     * namespace.
     */
    public static final QName idAttribute = new QName("", "id");

    public CTRelImpl(SchemaType schemaType) {
        super(schemaType);
    }

    @Override
    public void xsetId(final XmlString x) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = (XmlString) get_store().find_attribute_user(idAttribute);
            // The find-then-add step keeps one id attribute, so a second call overwrites the
            // existing value instead of adding another.
            if (target == null) {
                target = (XmlString) get_store().add_attribute_user(idAttribute);
            }
            target.set(x);
        }
    }

    @Override
    public String getId() {
        synchronized (monitor()) {
            check_orphaned();
            final SimpleValue targetValue = (SimpleValue) get_store().find_attribute_user(idAttribute);
            return (targetValue == null) ? null : targetValue.getStringValue();
        }
    }

    @Override
    public boolean isSetId() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().find_attribute_user(idAttribute) != null;
        }
    }

    @Override
    public void setId(final String objectId) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = (SimpleValue) get_store().find_attribute_user(idAttribute);
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(idAttribute);
            }
            target.setStringValue(objectId);
        }
    }

    @Override
    public void unsetId() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_attribute(idAttribute);
        }
    }

    @Override
    public XmlString xgetId() {
        synchronized (monitor()) {
            check_orphaned();
            return (XmlString) get_store().find_attribute_user(idAttribute);
        }
    }
}
