/*
 * Builds the concrete binding for the necessary-app screen. Views are collected into an eight-slot
 * array: the root in slot 0, the included app bar binding in slot 1, and six id'd views in slots 2
 * to 7. The nested app bar binding is the one observed field. Its changes set a dirty bit here,
 * and invalidation, pending checks, lifecycle owner and executeBindings are all passed on to it,
 * so the parent and child rebind together.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.coloros.backuprestore.R;

public class FragmentNecessaryAppBindingImpl extends FragmentNecessaryAppBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    static {
        // The size 8 matches the slot count that the constructor passes to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The first argument, 0, says the include sits directly under the view in slot 0 (the
        // root). The int array {1} puts the include's binding into slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {1},
            new int[] {R.layout.appbar_with_divider_layout});
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 7 follow the include's slot 1; each number must stay unique and below 8.
        sViewsWithIds.put(com.oplus.backuprestore.R.id.title_Layout, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.title, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.subtitle, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.recycler_view, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.bottom_divider, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.btn_install, 7);
    }

    public FragmentNecessaryAppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 covers the root, the include and the six id'd views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public FragmentNecessaryAppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, that is, appBarLayout as local field 0.
        super(bindingComponent, root, 1
            , (com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) bindings[1]
            , (android.view.View) bindings[6]
            , (com.garberex.appcompat.button.COUIButton) bindings[7]
            , (com.garberex.appcompat.grid.COUIPercentWidthRecyclerView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[2]
            );
        // Registers the child as contained, so it is treated as part of this binding rather than
        // as a separate root.
        setContainedBinding(appBarLayout);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is a bit beyond the single mapped flag and marks a full rebind; the 0x1 bit
                // belongs to app bar changes.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so a full rebind also refreshes the included layout.
        appBarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The parent counts as pending when only the child has work, for example when its flags
        // are set while this object's flags are 0.
        if (appBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is appBarLayout; any other id is ignored and reports no change.
        switch (localFieldId) {
            case 0 :
                return onAppBarLayoutChanged((com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onAppBarLayoutChanged(com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding AppBarLayout, int fieldId) {
        switch (fieldId) {
            // Field id 0 covers any change on the child. It sets bit 0x1 and returns true so that
            // a rebind is scheduled.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner down keeps any LiveData inside the included layout observed for as
        // long as this binding is.
        appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // This layout has no expressions of its own, so the only work after clearing the flags is
        // running the child's bindings.
        executeBindingsOn(appBarLayout);
    }
    /**
     * Starts with every bit set, but the invalidateAll call in the constructor replaces the value
     * with 0x2.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appBarLayout
    flag mapping end*/
}
