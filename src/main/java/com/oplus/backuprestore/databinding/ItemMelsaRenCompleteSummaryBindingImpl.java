/*
 * Builds the concrete binding for the summary item. The layout is mapped into a three-slot array
 * (root at 0, title at 1, subtitle at 2), the two text views go to the parent constructor, and the
 * root LinearLayout is kept here. Nothing is data bound, so invalidateAll, hasPendingBindings and
 * executeBindings only raise and clear a single dirty flag.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemMelsaRenCompleteSummaryBindingImpl extends ItemMelsaRenCompleteSummaryBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers set here are the indexes the super call reads, so the two must change
        // together.
        sViewsWithIds.put(com.oplus.backuprestore.R.id.phone_clone_complete_summary_title, 1);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.phone_clone_complete_summary_subtitle, 2);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public ItemMelsaRenCompleteSummaryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots cover the root plus the two registered ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ItemMelsaRenCompleteSummaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The subtitle is passed before the title to match the parent's parameter order, so the
        // higher slot, bindings[2], comes first; swapping them would put the title view in
        // summarySubtitle.
        super(bindingComponent, root, 0
            , (com.garberex.appcompat.textview.COUITextView) bindings[2]
            , (com.garberex.appcompat.textview.COUITextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Raises the dirty flag from its all-ones initial value down to 1 and schedules a rebind.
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
        // Returns true for any id without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields passed to the parent, no observable is ever registered here to
        // report a change.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
