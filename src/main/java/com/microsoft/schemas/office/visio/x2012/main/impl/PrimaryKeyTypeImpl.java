/*
 * Binds a PrimaryKey complex type to an XmlBeans store: a repeating RowKeyValue child element in
 * the Visio 2012 main namespace, plus an optional unqualified ColumnNameID string attribute. No
 * values are cached in fields; every accessor reads or writes the live XML through get_store(),
 * and most of them first take the monitor() lock and call check_orphaned(). RowKeyValue children
 * are addressed by their position among same-named siblings. The nested RowKeyValueList maps the
 * indexed get, set, insert, remove and size methods onto a java.util.List view of the same store.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import schema.PrimaryKeyType;
import schema.RowKeyValue;

import java.util.AbstractList;

import org.apache.poi.javax.xml.namespace.QName;

/**
 * An XML PrimaryKeyType(@http://schemas.microsoft.com/office/visio/2012/main).
 *
 * This is a complex type.
 */
public class PrimaryKeyTypeImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements PrimaryKeyType {
    private static final long serialVersionUID = 1L;

    /**
     * The class declares no instance fields, so sType is the only input, and the base class keeps
     * all per-instance state.
     */
    public PrimaryKeyTypeImpl(org.apache.xmlbeans.SchemaType sType) {
        super(sType);
    }

    /**
     * Key used for every RowKeyValue lookup in the store; because it carries the namespace URI,
     * elements with the same local name in another namespace do not match.
     */
    public static final QName rowKeyValueName = new QName("http://schemas.microsoft.com/office/visio/2012/main",
            "RowKeyValue");
    /**
     * The empty namespace URI makes this an unqualified attribute name, which is how unprefixed
     * XML attributes are named.
     */
    public static final QName columnNameIdName = new QName("", "ColumnNameID");

    /**
     * Gets array of all "RowKeyValue" elements
     */
    @Deprecated
    @Override
    public RowKeyValue[] getRowKeyValueArray() {
        // Gathers all RowKeyValue children into a temporary list, then copies them into an array
        // of exactly that size; with no children the result is a zero-length array, not null.
        synchronized (monitor()) {
            check_orphaned();
            java.util.List<RowKeyValue> targetList = new java.util.ArrayList<>();
            get_store().find_all_element_users(rowKeyValueName, targetList);
            RowKeyValue[] result = new RowKeyValue[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets ith "RowKeyValue" element
     */
    @Override
    public RowKeyValue getRowKeyValue(int i) {
        // find_element_user yields null when there is no ith child, and that null becomes
        // IndexOutOfBoundsException; with three children, for example, i = 2 returns the last one
        // and i = 3 throws.
        synchronized (monitor()) {
            check_orphaned();
            RowKeyValue target = null;
            target = (RowKeyValue) get_store().find_element_user(rowKeyValueName, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "RowKeyValue" element
     */
    @Override
    public int sizeOfRowKeyValueArray() {
        // Counts the children at call time; RowKeyValueList.size delegates here, so the list's
        // size always tracks the store.
        synchronized (monitor()) {
            check_orphaned();
            return get_store().count_elements(rowKeyValueName);
        }
    }

    /**
     * Sets array of all "RowKeyValue" element
     */
    @Override
    public void setRowKeyValueArray(RowKeyValue[] rowKeyValueArray) {
        // Passes the whole array to the base helper, which replaces the RowKeyValue children as a
        // group under rowKeyValueName.
        check_orphaned();
        arraySetterHelper(rowKeyValueArray, rowKeyValueName);
    }

    /**
     * Sets ith "RowKeyValue" element
     */
    @Override
    public void setRowKeyValue(int i, RowKeyValue rowKeyValue) {
        // Delegates to the base setter, tagged as an array-item write at index i under the
        // RowKeyValue name.
        generatedSetterHelperImpl(rowKeyValue, rowKeyValueName, i, org.apache.xmlbeans.impl.values.XmlObjectBase.KIND_SETTERHELPER_ARRAYITEM);
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "RowKeyValue" element
     */
    @Override
    public RowKeyValue insertRowKeyValue(int i) {
        // Creates an empty RowKeyValue at position i, so existing children at i and after move up
        // one index; RowKeyValueList.add fills the returned node afterwards.
        synchronized (monitor()) {
            check_orphaned();
            RowKeyValue target = null;
            target = (RowKeyValue) get_store().insert_element_user(rowKeyValueName, i);
            return target;
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "RowKeyValue" element
     */
    @Override
    public RowKeyValue addNewRowKeyValue() {
        // Appends, so no index is needed; the returned element is already in the store and can be
        // filled in place.
        synchronized (monitor()) {
            check_orphaned();
            RowKeyValue target = null;
            target = (RowKeyValue) get_store().add_element_user(rowKeyValueName);
            return target;
        }
    }

    /**
     * Removes the ith "RowKeyValue" element
     */
    @Override
    public void removeRowKeyValue(int i) {
        // Removing by position moves every later RowKeyValue down one index, which is why
        // RowKeyValueList.remove reads the old value before calling this.
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_element(rowKeyValueName, i);
        }
    }

    /**
     * Gets the "ColumnNameID" attribute
     */
    @Override
    public java.lang.String getColumnNameID() {
        // A missing attribute yields null, so callers can tell "not set" apart from an empty
        // string.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(columnNameIdName);
            if (target != null) {
                return target.getStringValue();
            }
            return null;
        }
    }

    /**
     * Gets (as xml) the "ColumnNameID" attribute
     */
    @Override
    public org.apache.xmlbeans.XmlString xgetColumnNameID() {
        // Returns the typed attribute node itself rather than its text, or null when the attribute
        // is absent.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString) get_store().find_attribute_user(columnNameIdName);
            return target;
        }
    }

    /**
     * Sets the "ColumnNameID" attribute
     */
    @Override
    public void setColumnNameID(java.lang.String columnNameID) {
        // Looks up the attribute first and creates it only when it is absent, so repeated calls
        // update one node and never add a second ColumnNameID.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue) get_store().find_attribute_user(columnNameIdName);
            if (target == null) {
                target = (org.apache.xmlbeans.SimpleValue) get_store().add_attribute_user(columnNameIdName);
            }
            target.setStringValue(columnNameID);
        }
    }

    /**
     * Sets (as xml) the "ColumnNameID" attribute
     */
    @Override
    public void xsetColumnNameID(org.apache.xmlbeans.XmlString columnNameID) {
        // Uses the same find-or-create step as setColumnNameID, but copies from an XmlString
        // through set instead of taking a String.
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.XmlString target = null;
            target = (org.apache.xmlbeans.XmlString) get_store().find_attribute_user(columnNameIdName);
            if (target == null) {
                target = (org.apache.xmlbeans.XmlString) get_store().add_attribute_user(columnNameIdName);
            }
            target.set(columnNameID);
        }
    }

    /**
     * Live list view of the "RowKeyValue" elements, backed by the parent's accessors.
     */
    @SuppressWarnings("serial")
    static class RowKeyValueList extends AbstractList<RowKeyValue> {
        /**
         * The owning object; each list operation calls back into it, so the list holds no elements
         * of its own.
         */
        private PrimaryKeyType parentFactory = null;

        RowKeyValueList(PrimaryKeyType parentFactory) {
            this.parentFactory = parentFactory;
        }

        /**
         * A bad index surfaces as IndexOutOfBoundsException from getRowKeyValue, as List requires;
         * AbstractList's iterators also read through this method and size().
         */
        @Override
        public RowKeyValue get(int index) {
            return this.parentFactory.getRowKeyValue(index);
        }

        /**
         * Reads the current element before overwriting it so that it can be returned as the
         * previous value, as List.set requires.
         */
        @Override
        public RowKeyValue set(int index, RowKeyValue element) {
            RowKeyValue oldValue = parentFactory.getRowKeyValue(index);
            parentFactory.setRowKeyValue(index, element);
            return oldValue;
        }

        /**
         * Inserts an empty node at index and gives it element's content through set, so the list
         * then holds the new node rather than element. AbstractList.add(e) calls this with index =
         * size(); with two children it inserts at 2, which appends.
         */
        @Override
        public void add(int index, RowKeyValue element) {
            parentFactory.insertRowKeyValue(index).set(element);
        }

        /**
         * The old element has to be fetched first, because after removal that index names the next
         * element or none at all.
         */
        @Override
        public RowKeyValue remove(int index) {
            RowKeyValue oldValue = parentFactory.getRowKeyValue(index);
            parentFactory.removeRowKeyValue(index);
            return oldValue;
        }

        @Override
        public int size() {
            return parentFactory.sizeOfRowKeyValueArray();
        }
    }

    /**
     * Gets a List of "RowKeyValue" elements
     */
    @Override
    public java.util.List<RowKeyValue> getRowKeyValueList() {
        // Each call builds a new view that copies nothing, so changes made through the list and
        // through the indexed methods are both seen by either.
        synchronized (monitor()) {
            check_orphaned();
            return new RowKeyValueList(this);
        }
    }
}
