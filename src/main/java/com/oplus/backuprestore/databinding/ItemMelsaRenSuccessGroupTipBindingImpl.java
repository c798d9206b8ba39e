/*
 * Binds an IReportGroupItem to the compatibility tip text of a success group row. setItemData, or
 * setVariable with id 3, stores the item, raises dirty bit 0x1 and requests a rebind, while
 * invalidateAll raises bit 0x2 instead. executeBindings takes and clears the bits under the lock;
 * if either bit is set, it asks the item for its group title using the root's Context and writes
 * that title into compatibilityTips.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.foundation.activity.adapter.bean.IGroupItem;
import com.oplus.foundation.activity.adapter.bean.IReportGroupItem;

public class ItemMelsaRenSuccessGroupTipBindingImpl extends ItemMelsaRenSuccessGroupTipBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final com.garberex.appcompat.grid.COUIPercentWidthLinearLayout mboundView0;

    public ItemMelsaRenSuccessGroupTipBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public ItemMelsaRenSuccessGroupTipBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        // Both mapped views have their tags cleared after mapping, and setRootTag then stores this
        // binding on the root.
        this.compatibilityTips.setTag(null);
        this.mboundView0 = (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        if (3 == variableId) {
            // The cast throws ClassCastException if the value is not an IReportGroupItem; a null
            // value passes through.
            setItemData((IReportGroupItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItemData(@Nullable IReportGroupItem ItemData) {
        this.mItemData = ItemData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property id 3, the same id that setVariable accepts.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing under the lock means that a set made during this bind
            // raises a fresh bit and requests another pass, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // IReportGroupItem must be assignable to IGroupItem, which supplies getGroupTitle.
        IGroupItem itemData = mItemData;
        java.lang.String groupTitle = null;

        // Mask 0x3 covers both the item bit and the invalidate bit; for example, after
        // invalidateAll the flags are 0x2 and the title is still read.
        if ((dirtyFlags & 0x3L) != 0) {



                if (itemData != null) {
                    // read itemData.getGroupTitle(getRoot().getContext())
                    groupTitle = itemData.getGroupTitle(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // When the item is null, groupTitle stays null and that null is written to the view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.compatibilityTips, groupTitle);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemData
        flag 1 (0x2L): null
    flag mapping end*/
}
