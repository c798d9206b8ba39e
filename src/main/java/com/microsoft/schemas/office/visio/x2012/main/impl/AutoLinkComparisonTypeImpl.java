/*
 * Maps three unqualified attributes of an auto-link comparison element, ColumnName, ContextType
 * and ContextTypeLabel, onto accessors over the XmlBeans store. Every method synchronises on the
 * instance monitor and checks that the object is still attached before it touches the store.
 * Setters look the attribute up and add it only when it is absent, so repeated writes update one
 * attribute in place. Getters return null when nothing is stored, or 0 for the numeric
 * ContextType. ContextTypeLabel is the only one with isSet and unset, so ColumnName and
 * ContextType cannot be removed through this class once written.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import visio.AutoLinkComparisonType;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.XmlUnsignedInt;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class AutoLinkComparisonTypeImpl extends XmlComplexContentImpl implements AutoLinkComparisonType {
    private static final long serialVersionUID = 1L;
    /**
     * With an empty namespace URI, each name matches an attribute that has no prefix, and both
     * spelling and case must match exactly.
     */
    public static final QName columnNameAttribute = new QName("", "ColumnName");
    public static final QName contextTypeAttribute = new QName("", "ContextType");
    public static final QName contextTypeLabelAttribute = new QName("", "ContextTypeLabel");

    public AutoLinkComparisonTypeImpl(SchemaType schemaType) {
        super(schemaType);
    }

    @Override
    public void unsetContextTypeLabel() {
        synchronized (monitor()) {
            check_orphaned();
            // After removal, getContextTypeLabel returns null and isSetContextTypeLabel returns
            // false. The next setContextTypeLabel or xsetContextTypeLabel call adds the attribute
            // afresh.
            get_store().remove_attribute(contextTypeLabelAttribute);
        }
    }

    @Override
    public boolean isSetContextTypeLabel() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().find_attribute_user(contextTypeLabelAttribute) != null;
        }
    }

    @Override
    public String getColumnName() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue targetValue = (SimpleValue) get_store().find_attribute_user(columnNameAttribute);
            // Returns null, not an empty string, when ColumnName has not been written.
            if (targetValue == null) {
                return null;
            } else {
                return targetValue.getStringValue();
            }
        }
    }

    @Override
    public void setContextType(long contextType) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = (SimpleValue) get_store().find_attribute_user(contextTypeAttribute);
            // The first call adds ContextType and later calls reuse it, so setContextType(2)
            // followed by setContextType(9) leaves a single attribute holding 9.
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(contextTypeAttribute);
            }
            // The long goes into an attribute of type unsigned int, whose XML Schema range is 0 to
            // 4294967295.
            target.setLongValue(contextType);
        }
    }

    @Override
    public void setColumnName(final String columnName) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = (SimpleValue) get_store().find_attribute_user(columnNameAttribute);
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(columnNameAttribute);
            }
            target.setStringValue(columnName);
        }
    }

    @Override
    public XmlUnsignedInt xgetContextType() {
        synchronized (monitor()) {
            check_orphaned();
            // Returns null when ContextType is absent, a case that getContextType reports as 0
            // instead.
            return (XmlUnsignedInt) get_store().find_attribute_user(contextTypeAttribute);
        }
    }

    @Override
    public XmlString xgetContextTypeLabel() {
        synchronized (monitor()) {
            check_orphaned();
            return (XmlString) get_store().find_attribute_user(contextTypeLabelAttribute);
        }
    }

    @Override
    public void xsetContextType(final XmlUnsignedInt contextType) {
        synchronized (monitor()) {
            check_orphaned();
            XmlUnsignedInt target = (XmlUnsignedInt) get_store().find_attribute_user(contextTypeAttribute);
            if (target == null) {
                target = (XmlUnsignedInt) get_store().add_attribute_user(contextTypeAttribute);
            }
            // This shares the attribute with setContextType, so whichever of the two runs last
            // sets the stored value.
            target.set(contextType);
        }
    }

    @Override
    public XmlString xgetColumnName() {
        synchronized (monitor()) {
            check_orphaned();
            return (XmlString) get_store().find_attribute_user(columnNameAttribute);
        }
    }

    @Override
    public String getContextTypeLabel() {
        synchronized (monitor()) {
            check_orphaned();
            // Unlike getContextType, a missing label yields null, which callers can check together
            // with isSetContextTypeLabel.
            SimpleValue targetValue = (SimpleValue) get_store().find_attribute_user(contextTypeLabelAttribute);
            if (targetValue == null) {
                return null;
            } else {
                return targetValue.getStringValue();
            }
        }
    }

    @Override
    public void setContextTypeLabel(final String contextTypeLabel) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = (SimpleValue) get_store().find_attribute_user(contextTypeLabelAttribute);
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(contextTypeLabelAttribute);
            }
            target.setStringValue(contextTypeLabel);
        }
    }

    @Override
    public void xsetContextTypeLabel(final XmlString contextTypeLabel) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = (XmlString) get_store().find_attribute_user(contextTypeLabelAttribute);
            if (target == null) {
                target = (XmlString) get_store().add_attribute_user(contextTypeLabelAttribute);
            }
            target.set(contextTypeLabel);
        }
    }

    @Override
    public long getContextType() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue targetValue = (SimpleValue) get_store().find_attribute_user(contextTypeAttribute);
            // A missing attribute and ContextType="0" both yield 0. Only xgetContextType, which
            // returns null when the attribute is absent, tells them apart.
            return (targetValue == null) ? 0 : targetValue.getLongValue();
        }
    }

    @Override
    public void xsetColumnName(final XmlString columnName) {
        synchronized (monitor()) {
            check_orphaned();
            // Writes the same attribute that getColumnName and xgetColumnName read, creating it on
            // first use.
            XmlString target = (XmlString) get_store().find_attribute_user(columnNameAttribute);
            if (target == null) {
                target = (XmlString) get_store().add_attribute_user(columnNameAttribute);
            }
            target.set(columnName);
        }
    }
}
