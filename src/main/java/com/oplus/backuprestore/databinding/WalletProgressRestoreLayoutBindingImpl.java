/*
 * Binds the wallet progress restore screen, which has no variables or observed fields, so binding
 * work is limited to a single dirty flag. mapBindings returns a ten-slot array: slot 0 holds the
 * root FrameLayout, slot 1 a RelativeLayout kept locally as mboundView1, and slots 2 to 9 views
 * found by id. The constructor passes these to the parent's fields, clears the tags on the two
 * containers, tags the root and requests a first rebind, after which executeBindings only resets
 * the flag.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public class WalletProgressRestoreLayoutBindingImpl extends WalletProgressRestoreLayoutBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 1 is not listed here; mapBindings fills it from the view's tag in the layout
        // instead of by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.loading_layout, 2);
        sViewsWithIds.put(R.id.wallet_flip_background, 3);
        sViewsWithIds.put(R.id.wallet_main_title, 4);
        sViewsWithIds.put(R.id.wallet_subtitle, 5);
        sViewsWithIds.put(R.id.card_list, 6);
        sViewsWithIds.put(R.id.card_recycler_view, 7);
        sViewsWithIds.put(R.id.percent_layout_bottom, 8);
        sViewsWithIds.put(R.id.btn_skip, 9);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView1;

    public WalletProgressRestoreLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public WalletProgressRestoreLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed fields; the casts follow the parent's parameters, so slot 9, the skip
        // button, goes first and slot 0, the root, is passed as walletLayout.
        super(bindingComponent, root, 0
            , (com.garberex.appcompat.button.COUIButton) bindings[9]
            , (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[6]
            , (androidx.recyclerview.widget.COUIRecyclerView) bindings[7]
            , (android.view.View) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        // Layout tags on these views are cleared once they are captured, leaving the root tag set
        // just below as the one that links the view tree to this binding.
        this.mboundView1.setTag(null);
        this.walletLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag and is mapped to no field; it marks a pending rebind until
                // executeBindings resets it to 0.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
