/*
 * Concrete binding for the qrcode tips layout: the inflated tree is mapped into a 4-slot array
 * whose views are cast and passed to the superclass, and one dirty flag tracks pending work. With
 * no includes, variables or observed fields, a binding pass only clears the flags. The flag word
 * is read and written under the binding's own lock.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IncompatibleTipsQrcodeLayoutBindingImpl extends IncompatibleTipsQrcodeLayoutBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root RelativeLayout; slots 1 to 3 hold tips_title, tips_summary and
        // qrcode, which the constructor passes in reverse order as qrcode, tipsSummary, tipsTitle.
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_title, 1);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_summary, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.qrcode, 3);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public IncompatibleTipsQrcodeLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 must equal the number of slots used, the root plus three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public IncompatibleTipsQrcodeLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, so onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so later bind calls return it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single flag marks the layout invalid and keeps hasPendingBindings true until
                // the scheduled rebind runs.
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
            // Clearing the flags is the entire pass, since nothing is bound to these views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
