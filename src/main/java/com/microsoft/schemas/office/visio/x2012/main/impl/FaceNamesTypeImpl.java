/*
 * Wraps an element that holds a repeated FaceName child and offers array, indexed and
 * java.util.List access to those children. All reads and writes go straight to the XmlBeans store,
 * so the children keep document order. The List from getFaceNameList sends each operation back to
 * the indexed methods of this object, so it reflects edits made through either path.
 */
package com.microsoft.schemas.office.visio.x2012.main.impl;

import visio.FaceName;
import visio.FaceNames;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.javax.xml.namespace.QName;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

public class FaceNamesTypeImpl extends XmlComplexContentImpl implements FaceNames {
    private static final long serialVersionUID = 1L;
    /**
     * Child elements are matched in the Visio main namespace. An element with the same local name
     * in another namespace is neither counted nor returned.
     */
    public static final QName FACENAME$0 = new QName("http://schemas.microsoft.com/office/visio/2012/main", "FaceName");

    public FaceNamesTypeImpl(final SchemaType sType) {
        super(sType);
    }

    @Override
    @Deprecated
    public FaceName[] getFaceNameArray() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            // Collects every matching child into a new array. Its length is fixed at the moment of
            // the call, but its entries are the document's own element objects.
            final List targetList = new ArrayList();
            this.get_store().find_all_element_users(FaceNamesTypeImpl.FACENAME$0, (List) targetList);
            final FaceName[] result = new FaceName[targetList.size()];
            targetList.toArray(result);
            return result;
        }
    }

    @Override
    public FaceName getFaceNameAt(final int i) {
        synchronized (this.monitor()) {
            this.check_orphaned();
            final FaceName target = (FaceName) this.get_store().find_element_user(FaceNamesTypeImpl.FACENAME$0, i);
            // find_element_user gives null for an index past the last child, and that null is
            // turned into IndexOutOfBoundsException; with 3 children, i = 3 throws.
            if (target == null) {
                throw new IndexOutOfBoundsException();
            }
            return target;
        }
    }

    @Override
    public int sizeOfFaceNameArray() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            return this.get_store().count_elements(FaceNamesTypeImpl.FACENAME$0);
        }
    }

    @Override
    public void setFaceNameArray(final FaceName[] faceNameArray) {
        this.check_orphaned();
        // The base-class helper replaces the FaceName children with the entries of the given
        // array.
        this.arraySetterHelper(faceNameArray, FaceNamesTypeImpl.FACENAME$0);
    }

    @Override
    public void setFaceNameAt(final int i, final FaceName faceName) {
        this.generatedSetterHelperImpl((XmlObject) faceName, FaceNamesTypeImpl.FACENAME$0, i, (short) 2);
    }

    @Override
    public FaceName insertNewFaceName(final int i) {
        synchronized (this.monitor()) {
            this.check_orphaned();
            // Inserts a new, empty FaceName at position i and returns it for the caller to fill
            // in.
            return (FaceName) this.get_store().insert_element_user(FaceNamesTypeImpl.FACENAME$0, i);
        }
    }

    @Override
    public FaceName addNewFaceName() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            return (FaceName) this.get_store().add_element_user(FaceNamesTypeImpl.FACENAME$0);
        }
    }

    @Override
    public void removeFaceName(final int i) {
        synchronized (this.monitor()) {
            this.check_orphaned();
            // Later children shift down by one, so an index taken before this call may now name a
            // different element.
            this.get_store().remove_element(FaceNamesTypeImpl.FACENAME$0, i);
        }
    }

    @Override
    public List<FaceName> getFaceNameList() {
        synchronized (this.monitor()) {
            this.check_orphaned();
            // Each call makes a new view that holds no state of its own; it reads size and
            // elements from the store on every use.
            return new FaceNameList();
        }
    }

    /**
     * With get, set, add, remove and size defined, AbstractList supplies iteration and the other
     * List operations. The view takes no lock itself; only each delegated call locks.
     */
    private final class FaceNameList extends AbstractList<FaceName> {
        @Override
        public FaceName get(final int i) {
            return FaceNamesTypeImpl.this.getFaceNameAt(i);
        }

        @Override
        public FaceName set(final int i, final FaceName o) {
            // The old element is fetched first so it can be returned, and an out-of-range i throws
            // here before anything is written.
            final FaceName old = FaceNamesTypeImpl.this.getFaceNameAt(i);
            FaceNamesTypeImpl.this.setFaceNameAt(i, o);
            return old;
        }

        @Override
        public void add(final int i, final FaceName o) {
            // The list gains a new element filled from o by set, not o itself, so later changes to
            // o do not reach the document.
            FaceNamesTypeImpl.this.insertNewFaceName(i).set((XmlObject) o);
        }

        @Override
        public FaceName remove(final int i) {
            // The returned element is read before removal, and once removed it is detached, so
            // using it afterwards fails the orphan check.
            final FaceName old = FaceNamesTypeImpl.this.getFaceNameAt(i);
            FaceNamesTypeImpl.this.removeFaceName(i);
            return old;
        }

        @Override
        public int size() {
            return FaceNamesTypeImpl.this.sizeOfFaceNameArray();
        }
    }
}
