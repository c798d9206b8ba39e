/*
 * Holds view references for a wallet list row that has no variables or observed fields, so its
 * binding cycle only sets and clears one dirty flag. mapBindings fills a nine-slot array from the
 * row's root: slot 0 is the root, and slots 1 to 8 come from the id table below. The second
 * constructor hands those slots to the parent's typed fields, tags the root and calls
 * invalidateAll. That requests one rebind, which executeBindings answers by resetting the flags to
 * zero.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public class WalletDataListItemLayoutBindingImpl extends WalletDataListItemLayoutBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id maps to a slot in the array that mapBindings returns; slot 0 is the root and is
        // not listed, which is why the array size passed below is 9 rather than 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.list_item, 1);
        sViewsWithIds.put(R.id.card_icon, 2);
        sViewsWithIds.put(R.id.group_title_layout, 3);
        sViewsWithIds.put(R.id.card_title, 4);
        sViewsWithIds.put(R.id.card_subtitle, 5);
        sViewsWithIds.put(R.id.card_rotate_img_layout, 6);
        sViewsWithIds.put(R.id.card_state_img, 7);
        sViewsWithIds.put(R.id.card_item_divider, 8);
    }

    public WalletDataListItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public WalletDataListItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order, not slot order: slot 2, the icon image,
        // goes first and slot 0, the root RelativeLayout, goes last.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (com.airbnb.lottie.LottieAnimationView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            );
        this.walletLayout.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x1 so hasPendingBindings reports true until the first
        // executeBindings.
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
