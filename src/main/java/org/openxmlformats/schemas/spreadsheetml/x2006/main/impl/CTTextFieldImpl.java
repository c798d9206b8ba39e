/*
 * Exposes the "type" and "position" attributes of a spreadsheet text-field XML element as typed
 * Java values over an XMLBeans store. Each accessor locks the object's monitor and calls
 * check_orphaned before touching the store, so reads and writes on one element are serialized.
 * Getters fall back to the schema default when an attribute is absent, while the isSet methods
 * report only attributes actually present. Setters create a missing attribute, and the unset
 * methods remove it.
 */
package org.openxmlformats.schemas.spreadsheetml.x2006.main.impl;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlUnsignedInt;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTTextField;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.STExternalConnectionType;

public class CTTextFieldImpl extends XmlComplexContentImpl implements CTTextField {
    private static final long serialVersionUID = 1;
    /**
     * An empty namespace URI means both attributes are matched unqualified on the element.
     */
    private static final QName TYPE$0 = new QName("", "type");
    private static final QName POSITION$2 = new QName("", "position");

    public CTTextFieldImpl(SchemaType sType) {
        super(sType);
    }

    public long getPosition() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = (SimpleValue) get_store().find_attribute_user(POSITION$2);
            if (target == null) {
                // The schema default is consulted only when the attribute is absent, so this
                // getter can return a value while isSetPosition is false.
                target = (SimpleValue) get_default_attribute_value(POSITION$2);
            }
            if (target == null) {
                // With neither an attribute nor a default, position reads as 0, which cannot be
                // told apart from an explicit 0 without calling isSetPosition.
                return 0;
            }
            return target.getLongValue();
        }
    }

    public STExternalConnectionType.Enum getType() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = (SimpleValue) get_store().find_attribute_user(TYPE$0);
            if (target == null) {
                target = (SimpleValue) get_default_attribute_value(TYPE$0);
            }
            if (target == null) {
                // Unlike getPosition, a missing type with no default yields null, so callers must
                // check for it.
                return null;
            }
            return (STExternalConnectionType.Enum) target.getEnumValue();
        }
    }

    public boolean isSetPosition() {
        boolean z;
        synchronized (monitor()) {
            check_orphaned();
            // Only the stored attribute is checked; a schema default does not count as set.
            z = get_store().find_attribute_user(POSITION$2) != null;
        }
        return z;
    }

    public boolean isSetType() {
        boolean z;
        synchronized (monitor()) {
            check_orphaned();
            z = get_store().find_attribute_user(TYPE$0) != null;
        }
        return z;
    }

    public void setPosition(long position) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = (SimpleValue) get_store().find_attribute_user(POSITION$2);
            if (target == null) {
                // The attribute is added only when the lookup found none, so repeated calls
                // overwrite one attribute rather than adding a second.
                target = (SimpleValue) get_store().add_attribute_user(POSITION$2);
            }
            target.setLongValue(position);
        }
    }

    public void setType(STExternalConnectionType.Enum type) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = (SimpleValue) get_store().find_attribute_user(TYPE$0);
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(TYPE$0);
            }
            // getType reads this back through getEnumValue and casts it to
            // STExternalConnectionType.Enum.
            target.setEnumValue(type);
        }
    }

    public void unsetPosition() {
        synchronized (monitor()) {
            check_orphaned();
            // After removal, getPosition falls back to the default or 0, and isSetPosition returns
            // false.
            get_store().remove_attribute(POSITION$2);
        }
    }

    public void unsetType() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_attribute(TYPE$0);
        }
    }

    public XmlUnsignedInt xgetPosition() {
        XmlUnsignedInt target;
        synchronized (monitor()) {
            check_orphaned();
            target = (XmlUnsignedInt) get_store().find_attribute_user(POSITION$2);
            if (target == null) {
                // Returns the typed XML object, which may be the schema default or null; there is
                // no 0 fallback here as in getPosition.
                target = (XmlUnsignedInt) get_default_attribute_value(POSITION$2);
            }
        }
        return target;
    }

    public STExternalConnectionType xgetType() {
        STExternalConnectionType target;
        synchronized (monitor()) {
            check_orphaned();
            // Works on the STExternalConnectionType XML object rather than its Enum, so a caller
            // gets the schema-typed value, or null when neither an attribute nor a default exists.
            target = (STExternalConnectionType) get_store().find_attribute_user(TYPE$0);
            if (target == null) {
                target = (STExternalConnectionType) get_default_attribute_value(TYPE$0);
            }
        }
        return target;
    }

    public void xsetPosition(XmlUnsignedInt position) {
        synchronized (monitor()) {
            check_orphaned();
            XmlUnsignedInt target = (XmlUnsignedInt) get_store().find_attribute_user(POSITION$2);
            if (target == null) {
                target = (XmlUnsignedInt) get_store().add_attribute_user(POSITION$2);
            }
            // Follows the same find-or-add steps as setPosition but takes the value from another
            // XmlUnsignedInt object.
            target.set(position);
        }
    }

    public void xsetType(STExternalConnectionType type) {
        synchronized (monitor()) {
            check_orphaned();
            STExternalConnectionType target = (STExternalConnectionType) get_store().find_attribute_user(TYPE$0);
            if (target == null) {
                target = (STExternalConnectionType) get_store().add_attribute_user(TYPE$0);
            }
            target.set(type);
        }
    }
}
