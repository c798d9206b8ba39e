/*
 * Concrete binding for the same panel layout. A static table gives each id-bearing view a slot
 * index, and mapBindings walks the inflated tree once to fill an eleven-slot array. The second
 * constructor hands slots 1 to 10 to the parent's typed fields and keeps slot 0, the root
 * ConstraintLayout, for itself. No variables or observables are bound, so the dirty-flag cycle is
 * minimal: invalidateAll sets one bit and requests a rebind, executeBindings clears the flags, and
 * hasPendingBindings reports whether that clear has happened.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.backuprestore.R;

public class PanelUnspportMelsaRenBindingImpl extends PanelUnspportMelsaRenBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // These slot numbers must match the indices read in the second constructor. For example,
        // R.id.btn_start maps to 10, and bindings[10] becomes btnStart.
        sViewsWithIds.put(R.id.tv_layout, 1);
        sViewsWithIds.put(R.id.cancel, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.top_divider, 4);
        sViewsWithIds.put(R.id.unSupportRecyclerView, 5);
        sViewsWithIds.put(R.id.bottom_divider, 6);
        sViewsWithIds.put(R.id.bottom_layout, 7);
        sViewsWithIds.put(R.id.check_box, 8);
        sViewsWithIds.put(R.id.bottom_tips, 9);
        sViewsWithIds.put(R.id.btn_start, 10);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PanelUnspportMelsaRenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size is 11: ten id-mapped views plus the root, which always lands at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public PanelUnspportMelsaRenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (com.garberex.appcompat.button.COUIButton) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (com.garberex.appcompat.checkbox.COUICheckBox) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (com.oplus.foundation.activity.view.DividerView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.oplus.foundation.activity.view.TransferRecyclerView) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the root's tag after mapBindings has read it, and then calling setRootTag,
        // records this binding on the root view for later lookups.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks bindings as pending, and 0x1L is the only bit this
                // layout uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // No variables are declared for this layout, yet true is returned for every variableId
            // and the value is ignored.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Resetting to zero is the entire rebind. The field starts at all ones, so
            // hasPendingBindings reports true until this first runs.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
