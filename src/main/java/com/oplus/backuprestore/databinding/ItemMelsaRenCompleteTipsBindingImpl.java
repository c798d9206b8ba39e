/*
 * Creates the concrete binding for the tips item by mapping the inflated tree into an
 * eighteen-slot array and routing each slot to the matching parent field. The static sViewsWithIds
 * table decides the slot of every id-only view. The long super call reads those slots back in the
 * parent's alphabetical parameter order, so the table and the call must be changed together. The
 * root RelativeLayout stays in slot 0 and is kept here. No data is bound, so the rebind methods
 * only set and clear one dirty flag.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemMelsaRenCompleteTipsBindingImpl extends ItemMelsaRenCompleteTipsBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots are numbered in the order the ids are registered here, starting at 1 because slot
        // 0 is the root; these numbers are what the super call below indexes by.
        sViewsWithIds.put(com.oplus.backuprestore.R.id.downgrade_tips_view, 1);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.downgrade_tips_title, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.downgrade_tips_subtitle, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.codebook_tips_layout, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.codebook_guide_layout, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.transfer_result_icon, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.transfer_result_desc, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.transfer_result_title, 8);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.transfer_result_summary, 9);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.transfer_result_right_arrow_icon, 10);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.account_tips_layout, 11);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.account_guide_layout, 12);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.result_icon, 13);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.result_desc, 14);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.result_title, 15);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.result_summary, 16);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.result_right_arrow_icon, 17);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public ItemMelsaRenCompleteTipsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the 17 registered ids plus the root; it must stay one more than the highest slot
        // in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    public ItemMelsaRenCompleteTipsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: the first parameter is accountGuideLayout, and account_guide_layout was
        // registered as 12, so bindings[12] comes first; resultDesc was registered as 14 and is
        // the eighth argument. A wrong index either fails the cast or, between two views of the
        // same type, puts the wrong view in a field.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[14]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's mapping tag once mapBindings has read it.
        this.mboundView0.setTag(null);
        // Stores this binding on the root so that later lookups of that view return this instance.
        setRootTag(root);
        // Sets the dirty flag and asks for a rebind, so hasPendingBindings stays true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            // Accepts any id and stores nothing.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flag is all a rebind does here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
