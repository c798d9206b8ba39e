/*
 * Binds one wallet result section, which has no variables or observed fields, so its binding cycle
 * only sets and clears a single dirty flag. mapBindings fills six slots: slot 0 holds the root
 * RelativeLayout and slots 1 to 5 hold views found by id. The constructor passes these slots to
 * the parent's fields, then tags the root and requests a first rebind.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public class WalletResultItemBindingImpl extends WalletResultItemBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.text_view, 1);
        sViewsWithIds.put(R.id.wallet_title, 2);
        sViewsWithIds.put(R.id.wallet_subtitle, 3);
        sViewsWithIds.put(R.id.card_list, 4);
        sViewsWithIds.put(R.id.card_recycler_view, 5);
    }

    public WalletResultItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public WalletResultItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order: slot 4, the card list, goes first, slot 0 is
        // passed as itemLayout, and slot 1 arrives as the text layout.
        super(bindingComponent, root, 0
            , (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[4]
            , (androidx.recyclerview.widget.COUIRecyclerView) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // The root's own layout tag is cleared, then setRootTag links the root view to this
        // binding.
        this.itemLayout.setTag(null);
        setRootTag(root);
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
        // No variables are declared here, so every id is accepted and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Nothing is bound from data, so execution only marks the work as done, and
        // hasPendingBindings returns false afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
