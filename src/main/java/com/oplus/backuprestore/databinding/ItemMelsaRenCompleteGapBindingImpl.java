/*
 * Binds the gap item layout. The constructor has the library walk the inflated tree into a
 * two-slot array, hands slot 1 (the FrameLayout found by complete_anim_gap_view) to the parent
 * class, and keeps slot 0, the root LinearLayout, itself. No variables or observable fields are
 * bound, so the dirty-flag methods only mark a rebind as requested and then clear it.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemMelsaRenCompleteGapBindingImpl extends ItemMelsaRenCompleteGapBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null means there are no included layouts for mapBindings to expand.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The value is the array slot the view lands in; slot 0 is reserved for the root, so the
        // first id takes 1.
        sViewsWithIds.put(com.oplus.backuprestore.R.id.complete_anim_gap_view, 1);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public ItemMelsaRenCompleteGapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Array length 2 is the root plus one id-only view; it must stay one more than the highest
        // slot in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public ItemMelsaRenCompleteGapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the mapping tag left on the root once mapBindings has read it.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so that later lookups of that view return this
        // instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value counts as pending; 0x1 is the only flag this class uses.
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
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // No view is updated, so clearing the flag is the whole rebind; hasPendingBindings
            // then returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
