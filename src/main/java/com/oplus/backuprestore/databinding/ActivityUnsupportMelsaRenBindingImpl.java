/*
 * Concrete binding for activity_unsupport_phone_clone. It finds its views once, nests the included
 * app bar binding, and forwards invalidation, lifecycle and execution to that child. The layout
 * has no variables and no watched fields. Its only state of its own is a single "any" bit in the
 * dirty word, and each rebind just runs the app bar binding.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.coloros.backuprestore.R;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.expandable.COUIExpandableRecyclerView;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public class ActivityUnsupportMelsaRenBindingImpl extends ActivityUnsupportMelsaRenBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // There are nine slots: 0 is the root, 1 is the app bar include, and 2 to 8 are the views
        // found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The include sits directly in the root (slot 0), and its binding fills slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {1},
            new int[] {R.layout.appbar_with_divider_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.unSupportRecyclerView_parent, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.unSupportRecyclerView, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.bottom_divider, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.bottom_layout, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.check_box, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.bottom_tips, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.btn_start, 8);
    }
    @Nullable
    public final AppbarWithDividerLayoutBinding mboundView01;

    public ActivityUnsupportMelsaRenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public ActivityUnsupportMelsaRenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A field count of 0 means no child objects are observed, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (View) bindings[4]
            , (ConstraintLayout) bindings[5]
            , (TextView) bindings[7]
            , (COUIButton) bindings[8]
            , (COUICheckBox) bindings[6]
            , (ConstraintLayout) bindings[0]
            , (COUIExpandableRecyclerView) bindings[3]
            , (COUIPercentWidthConstraintLayout) bindings[2]
            );
        // containerLayout is the root itself (slot 0). Clearing its tag removes the marker that
        // mapBindings used to find it.
        this.containerLayout.setTag(null);
        this.mboundView01 = (AppbarWithDividerLayoutBinding) bindings[1];
        // Makes the app bar binding a child, so its pending bindings run during this binding's
        // pass.
        setContainedBinding(this.mboundView01);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the "any" bit exists here. Setting it replaces the all-ones starting value.
                mDirtyFlags = 0x1L;
        }
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The child is checked after this binding's own flags. Either one being dirty means work
        // is pending.
        if (mboundView01.hasPendingBindings()) {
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
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The flags are reset first, then the app bar binding runs whatever it has pending.
        executeBindingsOn(mboundView01);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): any
    */
}
