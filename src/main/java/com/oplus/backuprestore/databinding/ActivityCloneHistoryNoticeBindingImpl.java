/*
 * Binds the clone-history notice screen's views to fields after the layout is inflated. Static
 * tables tell mapBindings which of six slots each tagged view, id'd view or included layout goes
 * into, and the constructor hands those slots to the parent class. The included app bar in slot 3
 * has its own binding, and invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each forward to it. There are no variables or observed fields, so the dirty flag
 * only records whether a rebind is due: all bits set at start, 0x1 after invalidateAll, 0 after
 * executeBindings.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

public class ActivityCloneHistoryNoticeBindingImpl
        extends ActivityCloneHistoryNoticeBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six slots in all; index 0, the root, contains one include whose binding lands in slot 3,
        // with its layout taken from a separate resource class.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {3},
            new int[] {com.coloros.backuprestore.R.layout.appbar_with_divider_layout});
        // Maps view ids to slot numbers for views found by id rather than by tag; for example, the
        // load-fail view goes to slot 2.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.load_fail_layout, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.notice_recycler_parent, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.notice_recycler_view, 5);
    }
    // views
    @androidx.annotation.Nullable
    public final com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding mboundView3;

    public ActivityCloneHistoryNoticeBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Walks the view tree once to fill the six-slot array, then delegates to the
        // three-argument constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public ActivityCloneHistoryNoticeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of zero means nothing here is observed. Slots 0, 2, 1, 4 and 5 are
        // passed in the parent's parameter order, and each cast throws ClassCastException if the
        // layout changes that view's type.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout) bindings[4]
            , (com.garberex.appcompat.expandable.COUIExpandableRecyclerView) bindings[5]
            );
        // The two views found by tag have those tags cleared once they are mapped.
        this.containerLayout.setTag(null);
        this.loadingLayout.setTag(null);
        this.mboundView3 = (com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) bindings[3];
        // Registers the app bar binding as a child so work driven from this binding reaches it.
        setContainedBinding(this.mboundView3);
        // Stores this binding on the root so it can be found again from the view; invalidateAll
        // then schedules the first bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are replaced, not ORed, under this object's lock; the child binding is
                // invalidated after the lock is released.
                mDirtyFlags = 0x1L;
        }
        mboundView3.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while this binding's own flags are nonzero; otherwise it returns
            // whatever the app bar binding reports.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView3.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        // No variables are declared, so the id and value are ignored and true is returned for any
        // input.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView3.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, every change notification is declined.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the child runs, so a rebind requested meanwhile sets
            // them again instead of being lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(mboundView3);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;

}
