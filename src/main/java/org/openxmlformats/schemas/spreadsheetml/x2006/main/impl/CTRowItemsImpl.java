/*
 * Keeps a repeated "i" child element and an optional unsigned "count" attribute on an XML node
 * backed by an XmlBeans store. Most accessors lock the object's monitor and call check_orphaned
 * before touching the store. Children are reached by position, and IList wraps those positional
 * calls so the children can be edited through a standard List. Changes made through that List go
 * straight to the XML.
 */
package org.openxmlformats.schemas.spreadsheetml.x2006.main.impl;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SimpleValue;
import org.apache.xmlbeans.XmlUnsignedInt;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTI;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTRowItems;

/**
 * An XML CT_RowItems(@http://schemas.openxmlformats.org/spreadsheetml/2006/main).
 *
 * This is a complex type.
 */
public class CTRowItemsImpl extends XmlComplexContentImpl implements CTRowItems {
    private static final long serialVersionUID = 1L;

    /**
     * The child element is qualified by the spreadsheet namespace, while the attribute below uses
     * the empty namespace, as unqualified attributes do.
     */
    private static final QName I_NAME = new QName("http://schemas.openxmlformats.org/spreadsheetml/2006/main", "i");
    private static final QName COUNT_NAME = new QName("", "count");

    public CTRowItemsImpl(SchemaType sType) {
        super(sType);
    }

    @Override
    public CTI addNewI() {
        synchronized (monitor()) {
            check_orphaned();
            return (CTI)get_store().add_element_user(I_NAME);
        }
    }

    @Override
    public long getCount() {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = (SimpleValue)get_store().find_attribute_user(COUNT_NAME);
            if (target == null) {
                // A missing attribute reads as 0, so an explicit count of 0 looks the same as no
                // attribute; use isSetCount to tell the two apart.
                return 0L;
            }
            return target.getLongValue();
        }
    }

    @Override
    public CTI getIArray(int i) {
        synchronized (monitor()) {
            check_orphaned();
            CTI target = (CTI)get_store().find_element_user(I_NAME, i);
            if (target == null) {
                // The store returns null for an index past the end, and this turns it into the
                // exception that the List contract expects from IList.get.
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    @Override
    @Deprecated
    public CTI[] getIArray() {
        synchronized (monitor()) {
            check_orphaned();
            List<CTI> targetList = new ArrayList<>();
            // The children are gathered into a new list and then copied into an array, so later
            // changes to the XML do not show in the returned array.
            get_store().find_all_element_users(I_NAME, targetList);
            CTI[] result = new CTI[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    @Override
    public List<CTI> getIList() {
        synchronized (monitor()) {
            check_orphaned();
            // Each call builds a new view that holds no state of its own; every method on it reads
            // or writes the store at call time.
            return new IList();
        }
    }

    @Override
    public CTI insertNewI(int i) {
        synchronized (monitor()) {
            check_orphaned();
            // Creates an empty "i" element at position i, which moves the element already at i and
            // those after it up by one.
            return (CTI)get_store().insert_element_user(I_NAME, i);
        }
    }

    @Override
    public boolean isSetCount() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().find_attribute_user(COUNT_NAME) != null;
        }
    }

    @Override
    public void removeI(int i) {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_element(I_NAME, i);
        }
    }

    @Override
    public void setCount(long count) {
        synchronized (monitor()) {
            check_orphaned();
            SimpleValue target = (SimpleValue)get_store().find_attribute_user(COUNT_NAME);
            if (target == null) {
                // The attribute is created the first time a count is set, so setCount works
                // whether or not it was present.
                target = (SimpleValue)get_store().add_attribute_user(COUNT_NAME);
            }
            target.setLongValue(count);
        }
    }

    @Override
    public void setIArray(CTI[] iArray) {
        check_orphaned();
        arraySetterHelper(iArray, I_NAME);
    }

    @Override
    public void setIArray(int i, CTI i2) {
        // Replaces the contents of the existing "i" element at position i with those of i2.
        generatedSetterHelperImpl(i2, I_NAME, i, (short)2);
    }

    @Override
    public int sizeOfIArray() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().count_elements(I_NAME);
        }
    }

    @Override
    public void unsetCount() {
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_attribute(COUNT_NAME);
        }
    }

    @Override
    public XmlUnsignedInt xgetCount() {
        synchronized (monitor()) {
            check_orphaned();
            // Unlike getCount, this returns null when the attribute is absent.
            return (XmlUnsignedInt)get_store().find_attribute_user(COUNT_NAME);
        }
    }

    @Override
    public void xsetCount(XmlUnsignedInt count) {
        synchronized (monitor()) {
            check_orphaned();
            XmlUnsignedInt target = (XmlUnsignedInt)get_store().find_attribute_user(COUNT_NAME);
            if (target == null) {
                target = (XmlUnsignedInt)get_store().add_attribute_user(COUNT_NAME);
            }
            target.set(count);
        }
    }

    /**
     * Simplifies access to list items
     */
    private final class IList extends AbstractList<CTI> {
        @Override
        public CTI get(int index) {
            return getIArray(index);
        }

        @Override
        public CTI set(int index, CTI element) {
            CTI temp = getIArray(index) ;
            setIArray(index, element);
            return temp;
        }

        @Override
        public void add(int index, CTI element) {
            // The new empty element is created first and element's contents are then copied into
            // it, so the list holds the store's element, not the passed object.
            insertNewI(index).set(element);
        }

        @Override
        public CTI remove(int index) {
            // The element is fetched before removal so it can be returned, and the fetch also
            // throws for a bad index before anything is removed.
            CTI temp = getIArray(index) ;
            removeI(index) ;
            return temp;
        }

        @Override
        public int size() {
            // The size is counted in the store on every call, so it tracks additions and removals
            // made by any path.
            return sizeOfIArray();
        }
    }
}
