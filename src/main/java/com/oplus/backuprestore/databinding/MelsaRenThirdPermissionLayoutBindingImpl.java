/*
 * Binds a layout whose root RelativeLayout holds an included app bar binding and eight views found
 * by id, with no data variables to bind. The static tables tell mapBindings which slot of a
 * ten-element array each view fills: slot 0 is the root, slot 1 the included binding, and slots 2
 * to 9 the id views. The constructor passes slots 2 to 9 to the superclass, keeps the root and the
 * app bar itself, and marks everything dirty. Invalidation, pending checks, lifecycle owner and
 * execution are all forwarded to the app bar binding, so it refreshes together with this one.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.backuprestore.R;

public class MelsaRenThirdPermissionLayoutBindingImpl extends MelsaRenThirdPermissionLayoutBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 10 matches the length of the bindings array that mapBindings fills.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        // The include sits under slot 0, the root, and its binding lands in slot 1, inflated from
        // appbar_with_divider_layout.
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {1},
            new int[] {R.layout.appbar_with_divider_layout});
        // Each id maps to a slot number, and the casts in the three-argument constructor must use
        // the same numbers.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tv_layout, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.main_title, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.main_title_tips, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.divider_view, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.recycler_view, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.bottom_divider, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.start_button_layout, 8);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.next_button, 9);
    }
    @Nullable
    public final com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding appbarLayout;
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public MelsaRenThirdPermissionLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills an array of 10 slots from the two static
        // tables.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public MelsaRenThirdPermissionLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields, and the arguments follow the superclass
        // parameter order rather than slot order, so slot 7 comes first and slot 2 comes last.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[7]
            , (com.oplus.foundation.activity.view.DividerView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.garberex.appcompat.button.COUIButton) bindings[9]
            , (com.oplus.foundation.activity.view.TransferRecyclerView) bindings[6]
            , (android.widget.RelativeLayout) bindings[8]
            , (com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.appbarLayout = (com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) bindings[1];
        // This registers the app bar binding as a child of this binding.
        setContainedBinding(this.appbarLayout);
        setRootTag(root);
        // Marking the binding dirty at once schedules the first executeBindings call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With no variables, a single bit is enough to record that a rebind is due.
                mDirtyFlags = 0x1L;
        }
        // The app bar is invalidated as well, so it rebinds in the same pass.
        appbarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in the app bar counts as pending for this binding too.
        if (appbarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Any variable id is accepted and returns true, and nothing is stored.
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        appbarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change ever triggers a rebind from here.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
        // The flags are cleared first, and then the app bar runs its own pending bindings.
        executeBindingsOn(appbarLayout);
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
