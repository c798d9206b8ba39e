/*
 * Binds a PublishSettings complex type to an XmlBeans store with two independent repeating
 * children, PublishedPage and RefreshableData, both in the Visio 2012 main namespace. Both
 * collections get the same operations: whole-array get and set, indexed get, set, insert and
 * remove, append, count, and a live List view. Every read and write goes through get_store(),
 * keyed by the matching QName, and most methods take the monitor() lock and call check_orphaned()
 * first. The two nested list classes keep no data; they forward each List call to the parent's
 * indexed methods, so a list position counts only siblings of that one element name.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import schema.PublishSettingsType;
import schema.PublishedPageType;
import schema.RefreshableDataType;

import java.util.AbstractList;

import org.apache.poi.javax.xml.namespace.QName;

/**
 * An XML PublishSettingsType(@http://schemas.microsoft.com/office/visio/2012/main).
 *
 * This is a complex type.
 */
public class PublishSettingsTypeImpl extends org.apache.xmlbeans.impl.values.XmlComplexContentImpl implements PublishSettingsType {
    private static final long serialVersionUID = 1L;

    /**
     * No instance fields exist here; sType is handed to the base class, which keeps all
     * per-instance state.
     */
    public PublishSettingsTypeImpl(org.apache.xmlbeans.SchemaType sType) {
        super(sType);
    }

    /**
     * The namespace URI is part of the key, so PublishedPage elements from any other namespace are
     * not found by the lookups below.
     */
    public static final QName publishedPageName = new QName("http://schemas.microsoft.com/office/visio/2012/main",
            "PublishedPage");
    /**
     * Key for the RefreshableData children; it is kept apart from publishedPageName, so the two
     * collections never share indexes.
     */
    public static final QName refreshableDataName = new QName("http://schemas.microsoft.com/office/visio/2012/main",
            "RefreshableData");

    /**
     * Gets a List of "RefreshableData" elements
     */
    @Override
    public java.util.List<RefreshableDataType> getRefreshableDataList() {
        // Returns a fresh, copy-free view on each call; edits made through it go straight into the
        // store.
        synchronized (monitor()) {
            check_orphaned();
            return new RefreshableDataList(this);
        }
    }
    /**
     * Appends and returns a new empty value (as xml) as the last "RefreshableData" element
     */
    @Override
    public RefreshableDataType addNewRefreshableData() {
        // Appends after any existing RefreshableData children and returns the attached node for
        // filling in.
        synchronized (monitor()) {
            check_orphaned();
            RefreshableDataType target = null;
            target = (RefreshableDataType) get_store().add_element_user(refreshableDataName);
            return target;
        }
    }

    /**
     * Gets a List of "PublishedPage" elements
     */
    @Override
    public java.util.List<PublishedPageType> getPublishedPageList() {
        // The view is built over this object, so its size and contents always match the store at
        // the time of each call.
        synchronized (monitor()) {
            check_orphaned();
            return new PublishedPageList(this);
        }
    }

    /**
     * Live list view of the "RefreshableData" elements, backed by the parent's accessors.
     */
    @SuppressWarnings("serial")
    static class RefreshableDataList extends AbstractList<RefreshableDataType> {
        /**
         * Every list call is forwarded to this parent; the list never caches elements.
         */
        private PublishSettingsType parentFactory = null;

        RefreshableDataList(PublishSettingsType parentFactory) {
            this.parentFactory = parentFactory;
        }

        @Override
        public RefreshableDataType get(int index) {
            return this.parentFactory.getRefreshableData(index);
        }

        /**
         * Fetches the element being replaced first so that it can be returned, as List.set
         * requires.
         */
        @Override
        public RefreshableDataType set(int index, RefreshableDataType element) {
            RefreshableDataType oldValue = parentFactory.getRefreshableData(index);
            parentFactory.setRefreshableData(index, element);
            return oldValue;
        }

        /**
         * Inserts an empty node and copies element's content into it with set, so the list holds
         * the new node, not element; AbstractList.add(e) reaches here with index = size(), which
         * appends.
         */
        @Override
        public void add(int index, RefreshableDataType element) {
            parentFactory.insertRefreshableData(index).set(element);
        }

        /**
         * Reads the old element before removing it, because afterwards the index refers to the
         * following element.
         */
        @Override
        public RefreshableDataType remove(int index) {
            RefreshableDataType oldValue = parentFactory.getRefreshableData(index);
            parentFactory.removeRefreshableData(index);
            return oldValue;
        }

        /**
         * Size is read from the store on every call, so it reflects changes made outside this
         * view.
         */
        @Override
        public int size() {
            return parentFactory.sizeOfRefreshableDataArray();
        }
    }
    /**
     * Gets ith "RefreshableData" element
     */
    @Override
    public RefreshableDataType getRefreshableData(int i) {
        // A null from find_element_user means there is no ith child; with one child, index 0
        // succeeds and index 1 throws IndexOutOfBoundsException.
        synchronized (monitor()) {
            check_orphaned();
            RefreshableDataType target = null;
            target = (RefreshableDataType) get_store().find_element_user(refreshableDataName, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Live list view of the "PublishedPage" elements, backed by the parent's accessors.
     */
    @SuppressWarnings("serial")
    static class PublishedPageList extends AbstractList<PublishedPageType> {
        /**
         * Parent whose indexed PublishedPage methods carry out every operation of this list.
         */
        private PublishSettingsType parentFactory = null;

        PublishedPageList(PublishSettingsType parentFactory) {
            this.parentFactory = parentFactory;
        }

        @Override
        public PublishedPageType get(int index) {
            return this.parentFactory.getPublishedPage(index);
        }

        /**
         * The previous element is captured before the overwrite so that it can be returned.
         */
        @Override
        public PublishedPageType set(int index, PublishedPageType element) {
            PublishedPageType oldValue = parentFactory.getPublishedPage(index);
            parentFactory.setPublishedPage(index, element);
            return oldValue;
        }

        /**
         * Fills a freshly inserted empty node from element; with three pages, add(e) becomes
         * insertPublishedPage(3), which appends.
         */
        @Override
        public void add(int index, PublishedPageType element) {
            parentFactory.insertPublishedPage(index).set(element);
        }

        /**
         * Captures the element before removal, since the index then names the next sibling.
         */
        @Override
        public PublishedPageType remove(int index) {
            PublishedPageType oldValue = parentFactory.getPublishedPage(index);
            parentFactory.removePublishedPage(index);
            return oldValue;
        }

        @Override
        public int size() {
            return parentFactory.sizeOfPublishedPageArray();
        }
    }
    /**
     * Gets array of all "RefreshableData" elements
     */
    @Deprecated
    @Override
    public RefreshableDataType[] getRefreshableDataArray() {
        // Collects the children into a temporary list and copies it into an exactly sized array;
        // with no children the result is an empty array, not null.
        synchronized (monitor()) {
            check_orphaned();
            java.util.List<RefreshableDataType> targetList = new java.util.ArrayList<>();
            get_store().find_all_element_users(refreshableDataName, targetList);
            RefreshableDataType result[] = new RefreshableDataType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Sets array of all "RefreshableData" element
     */
    @Override
    public void setRefreshableDataArray(RefreshableDataType[] refreshableDataArray) {
        // The base helper replaces the RefreshableData children as a group with the array's
        // contents.
        check_orphaned();
        arraySetterHelper(refreshableDataArray, refreshableDataName);
    }

    /**
     * Sets ith "RefreshableData" element
     */
    @Override
    public void setRefreshableData(int i, RefreshableDataType refreshableData) {
        // Base-class setter tagged as an array-item write at position i for RefreshableData.
        generatedSetterHelperImpl(refreshableData, refreshableDataName, i, org.apache.xmlbeans.impl.values.XmlObjectBase.KIND_SETTERHELPER_ARRAYITEM);
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "RefreshableData" element
     */
    @Override
    public RefreshableDataType insertRefreshableData(int i) {
        // Later RefreshableData children shift up one index; RefreshableDataList.add depends on
        // getting the new node back.
        synchronized (monitor()) {
            check_orphaned();
            RefreshableDataType target = null;
            target = (RefreshableDataType) get_store().insert_element_user(refreshableDataName, i);
            return target;
        }
    }

    /**
     * Removes the ith "RefreshableData" element
     */
    @Override
    public void removeRefreshableData(int i) {
        // Later children move down one index, so any indexes the caller has saved past i become
        // stale.
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_element(refreshableDataName, i);
        }
    }

    /**
     * Returns number of "RefreshableData" element
     */
    @Override
    public int sizeOfRefreshableDataArray() {
        // Counted at call time; RefreshableDataList.size relies on this.
        synchronized (monitor()) {
            check_orphaned();
            return get_store().count_elements(refreshableDataName);
        }
    }

    /**
     * Gets array of all "PublishedPage" elements
     */
    @Deprecated
    @Override
    public PublishedPageType[] getPublishedPageArray() {
        // Same collect-then-copy step as getRefreshableDataArray, applied to PublishedPage; it
        // returns a zero-length array when there are none.
        synchronized (monitor()) {
            check_orphaned();
            java.util.List<PublishedPageType> targetList = new java.util.ArrayList<>();
            get_store().find_all_element_users(publishedPageName, targetList);
            PublishedPageType result[] = new PublishedPageType[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    /**
     * Gets ith "PublishedPage" element
     */
    @Override
    public PublishedPageType getPublishedPage(int i) {
        // Turns a missing ith PublishedPage into IndexOutOfBoundsException instead of returning
        // null.
        synchronized (monitor()) {
            check_orphaned();
            PublishedPageType target = null;
            target = (PublishedPageType) get_store().find_element_user(publishedPageName, i);
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    /**
     * Returns number of "PublishedPage" element
     */
    @Override
    public int sizeOfPublishedPageArray() {
        // Live count that PublishedPageList.size forwards to.
        synchronized (monitor()) {
            check_orphaned();
            return get_store().count_elements(publishedPageName);
        }
    }

    /**
     * Sets array of all "PublishedPage" element
     */
    @Override
    public void setPublishedPageArray(PublishedPageType[] publishedPageArray) {
        // Hands the whole array to the base helper, which rewrites the PublishedPage children
        // together.
        check_orphaned();
        arraySetterHelper(publishedPageArray, publishedPageName);
    }

    /**
     * Sets ith "PublishedPage" element
     */
    @Override
    public void setPublishedPage(int i, PublishedPageType publishedPage) {
        // Writes at index i through the base setter, using the array-item kind.
        generatedSetterHelperImpl(publishedPage, publishedPageName, i, org.apache.xmlbeans.impl.values.XmlObjectBase.KIND_SETTERHELPER_ARRAYITEM);
    }

    /**
     * Inserts and returns a new empty value (as xml) as the ith "PublishedPage" element
     */
    @Override
    public PublishedPageType insertPublishedPage(int i) {
        // Inserts an empty PublishedPage at i and returns it; PublishedPageList.add fills it in
        // afterwards.
        synchronized (monitor()) {
            check_orphaned();
            PublishedPageType target = null;
            target = (PublishedPageType) get_store().insert_element_user(publishedPageName, i);
            return target;
        }
    }

    /**
     * Appends and returns a new empty value (as xml) as the last "PublishedPage" element
     */
    @Override
    public PublishedPageType addNewPublishedPage() {
        // Appending needs no index; the returned node is already part of the document.
        synchronized (monitor()) {
            check_orphaned();
            PublishedPageType target = null;
            target = (PublishedPageType) get_store().add_element_user(publishedPageName);
            return target;
        }
    }

    /**
     * Removes the ith "PublishedPage" element
     */
    @Override
    public void removePublishedPage(int i) {
        // Shifts later PublishedPage children down one index; PublishedPageList.remove reads the
        // old value first.
        synchronized (monitor()) {
            check_orphaned();
            get_store().remove_element(publishedPageName, i);
        }
    }

}
