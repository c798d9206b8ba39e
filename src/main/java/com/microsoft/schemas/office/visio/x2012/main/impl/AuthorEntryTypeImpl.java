/*
 * Maps four unqualified attributes of an author entry element, Name, Initials, ResolutionID and
 * ID, onto typed getters and setters over the XmlBeans store. Each accessor locks the instance
 * monitor, checks that the object is still attached, and finds its attribute by one of the QName
 * constants. Plain setters and xset methods create the attribute when it is missing and otherwise
 * overwrite it in place. The get and xget methods read the same stored attribute, and the plain
 * form converts it to a String or a long. Name, Initials and ResolutionID can also be tested with
 * isSet and removed with unset.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import visio.AuthorEntryType;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.XmlUnsignedInt;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class AuthorEntryTypeImpl extends XmlComplexContentImpl implements AuthorEntryType {
    private static final long serialVersionUID = 1L;
    /**
     * XML attribute names are case-sensitive, so these must match the document's spelling exactly,
     * and "ID" and "id" are different attributes.
     */
    public static final QName nameAttribute = new QName("", "Name");
    public static final QName initialsAttribute = new QName("", "Initials");
    public static final QName resolutionIdAttribute = new QName("", "ResolutionID");
    public static final QName idAttribute = new QName("", "ID");

    public AuthorEntryTypeImpl(SchemaType schemaType) {
        super(schemaType);
    }

    @Override
    public long getID() {
        // Holding monitor() across both the lookup and the conversion stops another thread from
        // removing or replacing the attribute between the two steps.
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue targetValue = (SimpleValue) get_store().find_attribute_user(idAttribute);
            // A missing ID yields 0, the same as an explicit ID="0". Use xgetID, which returns
            // null when the attribute is absent, to tell the two apart.
            return (targetValue == null) ? 0 : targetValue.getLongValue();
        }
    }

    @Override
    public String getInitials() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue targetValue = (SimpleValue) get_store().find_attribute_user(initialsAttribute);
            // An absent attribute gives null, not an empty string. After setInitials("AB") this
            // returns "AB", and after unsetInitials it returns null again.
            if (targetValue == null) {
                return null;
            } else {
                return targetValue.getStringValue();
            }
        }
    }

    @Override
    public String getName() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue targetValue = (SimpleValue) get_store().find_attribute_user(nameAttribute);
            if (targetValue == null) {
                return null;
            } else {
                return targetValue.getStringValue();
            }
        }
    }

    @Override
    public String getResolutionID() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue targetValue = (SimpleValue) get_store().find_attribute_user(resolutionIdAttribute);

            if (targetValue == null) {
                return null;
            } else {
                return targetValue.getStringValue();
            }
        }
    }

    @Override
    public boolean isSetInitials() {
        synchronized (monitor()) {
            check_orphaned();
            // This tests presence only, so an attribute that is present with an empty value still
            // counts as set.
            return get_store().find_attribute_user(initialsAttribute) != null;
        }
    }

    @Override
    public boolean isSetName() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().find_attribute_user(nameAttribute) != null;
        }
    }

    @Override
    public void unsetResolutionID() {
        // After this runs, getResolutionID returns null and isSetResolutionID returns false until
        // a setter creates the attribute again.
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_attribute(resolutionIdAttribute);
        }
    }

    @Override
    public boolean isSetResolutionID() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().find_attribute_user(resolutionIdAttribute) != null;
        }
    }

    @Override
    public void setID(final long id) {
        synchronized (monitor()) {
            check_orphaned();
            // Only the first write adds the attribute and later writes reuse the found object, so
            // setID(5) followed by setID(7) leaves one ID attribute holding 7.
            SimpleValue target = (SimpleValue) get_store().find_attribute_user(idAttribute);
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(idAttribute);
            }
            // The long is stored in an attribute of type unsigned int, whose XML Schema range is 0
            // to 4294967295.
            target.setLongValue(id);
        }
    }

    @Override
    public void setInitials(String initials) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = (SimpleValue) get_store().find_attribute_user(initialsAttribute);
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(initialsAttribute);
            }
            target.setStringValue(initials);
        }
    }

    @Override
    public void setName(final String name) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = (SimpleValue) get_store().find_attribute_user(nameAttribute);
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(nameAttribute);
            }
            target.setStringValue(name);
        }
    }

    @Override
    public void setResolutionID(final String resolutionID) {
        synchronized (monitor()) {
            check_orphaned();
            // ResolutionID is stored as plain text, not as a number, so the string is written as
            // given.
            SimpleValue target = (SimpleValue) get_store().find_attribute_user(resolutionIdAttribute);
            if (target == null) {
                target = (SimpleValue) get_store().add_attribute_user(resolutionIdAttribute);
            }
            target.setStringValue(resolutionID);
        }
    }

    @Override
    public void unsetInitials() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_attribute(initialsAttribute);
        }
    }

    @Override
    public void unsetName() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_attribute(nameAttribute);
        }
    }

    @Override
    public XmlUnsignedInt xgetID() {
        synchronized (monitor()) {
            check_orphaned();
            // Returns null when ID is absent, whereas getID returns 0 in that case.
            return (XmlUnsignedInt) get_store().find_attribute_user(idAttribute);
        }
    }

    @Override
    public XmlString xgetInitials() {
        synchronized (monitor()) {
            check_orphaned();
            return (XmlString) get_store().find_attribute_user(initialsAttribute);
        }
    }

    @Override
    public XmlString xgetName() {
        synchronized (monitor()) {
            check_orphaned();
            return (XmlString) get_store().find_attribute_user(nameAttribute);
        }
    }

    @Override
    public XmlString xgetResolutionID() {
        // Returns null when ResolutionID is absent; otherwise it returns the same attribute that
        // getResolutionID reads.
        synchronized (monitor()) {
            check_orphaned();
            return (XmlString) get_store().find_attribute_user(resolutionIdAttribute);
        }
    }

    @Override
    public void xsetID(final XmlUnsignedInt x) {
        synchronized (monitor()) {
            check_orphaned();
            // This method and setID write the same attribute, so whichever runs last sets the
            // stored ID.
            XmlUnsignedInt target = (XmlUnsignedInt) get_store().find_attribute_user(idAttribute);
            if (target == null) {
                target = (XmlUnsignedInt) get_store().add_attribute_user(idAttribute);
            }
            target.set(x);
        }
    }

    @Override
    public void xsetInitials(final XmlString initials) {
        synchronized (monitor()) {
            check_orphaned();
            // This uses the same find-or-add step as setInitials and differs only in taking a
            // typed XmlString instead of a String.
            XmlString target = (XmlString) get_store().find_attribute_user(initialsAttribute);
            if (target == null) {
                target = (XmlString) get_store().add_attribute_user(initialsAttribute);
            }
            target.set(initials);
        }
    }

    @Override
    public void xsetName(final XmlString name) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = (XmlString) get_store().find_attribute_user(nameAttribute);
            if (target == null) {
                target = (XmlString) get_store().add_attribute_user(nameAttribute);
            }
            target.set(name);
        }
    }

    @Override
    public void xsetResolutionID(final XmlString resolutionID) {
        synchronized (monitor()) {
            check_orphaned();
            XmlString target = (XmlString) get_store().find_attribute_user(resolutionIdAttribute);
            if (target == null) {
                target = (XmlString) get_store().add_attribute_user(resolutionIdAttribute);
            }
            target.set(resolutionID);
        }
    }
}
