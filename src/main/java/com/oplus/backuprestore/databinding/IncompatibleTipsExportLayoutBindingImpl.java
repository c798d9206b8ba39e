/*
 * Concrete binding for the export tips layout: it maps the inflated tree into a 6-slot array,
 * casts the slots into the superclass fields and keeps a single dirty flag. The layout has no
 * includes and no observed fields, so onFieldChange always returns false and executeBindings only
 * clears the flags. invalidateAll and executeBindings both touch mDirtyFlags under the binding's
 * own lock.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IncompatibleTipsExportLayoutBindingImpl extends IncompatibleTipsExportLayoutBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root RelativeLayout and ids fill slots 1 to 5; the constructor reorders
        // them, so for example slot 3 becomes tipsSummary and slot 2 tipsTitle.
        sViewsWithIds.put(com.oplus.backuprestore.R.id.incompatible_view_background, 1);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_title, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_summary, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_way1, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_way2, 5);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public IncompatibleTipsExportLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 6 must equal the number of slots used, the root plus five ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public IncompatibleTipsExportLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so bind can return it for that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0 is the only flag; setting it and scheduling a rebind keeps
                // hasPendingBindings true until executeBindings runs.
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
            // Clearing the flags is the whole binding pass here, since no expression is bound.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
