/*
 * Binds a two-card layout with an image and two text views on each card, and no data variables.
 * The constructor finds the views by ID into nine slots and passes them to the parent type. Only
 * the root container is referenced by name here. The single dirty bit is set by invalidateAll and
 * cleared by executeBindings.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.backuprestore.R;

public class ViewSoftCandyCardBindingImpl extends ViewSoftCandyCardBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // IDs map to slots 1 to 4 for the first card and 5 to 8 for the second; slot 0 is the
        // root. For example, R.id.iv_new_phone is slot 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.id_ll_old_phone_card, 1);
        sViewsWithIds.put(R.id.iv_old_phone, 2);
        sViewsWithIds.put(R.id.tv_old_phone, 3);
        sViewsWithIds.put(R.id.tv_old_phone_sub, 4);
        sViewsWithIds.put(R.id.id_ll_new_phone_card, 5);
        sViewsWithIds.put(R.id.iv_new_phone, 6);
        sViewsWithIds.put(R.id.tv_new_phone, 7);
        sViewsWithIds.put(R.id.tv_new_phone_sub, 8);
    }

    public ViewSoftCandyCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots hold the root plus the eight IDs above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public ViewSoftCandyCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No fields are observed, so the local field count is 0. Arguments follow the parent
        // constructor's order: slot 5 is passed first and slot 1 second. Slot 6, an ImageView, is
        // passed third.
        super(bindingComponent, root, 0
            , (com.oplus.melsaren.widget.SoftCandyCard) bindings[5]
            , (com.oplus.melsaren.widget.SoftCandyCard) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tag mapBindings used to find the root container.
        this.cardContainer.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag; it stays set until executeBindings clears it.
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
        // Nothing is observed, so no change ever requests a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the bit completes the bind, since no view value depends on data.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): invalidateAll
    flag mapping end*/
}
