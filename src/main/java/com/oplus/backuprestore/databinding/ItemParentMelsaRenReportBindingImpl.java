/*
 * Implements the report group row binding. The constructor maps twelve views, clears the tags on
 * the root and on the views that have expressions, attaches itself to the root and schedules a
 * first rebind. setItemData stores the item, sets dirty bit 0x1 and requests a rebind.
 * executeBindings then snapshots and clears the dirty bits and, if bit 0x1 or 0x2 is set, reads
 * three strings from the item using the root's Context and pushes them and the item into the
 * views.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.adapter.bean.IReportGroupItem;

public class ItemParentMelsaRenReportBindingImpl extends ItemParentMelsaRenReportBinding  {

            
            

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the six views without binding expressions are listed here, at slots 6 to 11. Slots
        // 1 to 5 are filled by mapBindings from the binding tags on the icon, title, subtitle,
        // tips and rotate indicator, and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.report_item_background, 6);
        sViewsWithIds.put(R.id.group_title_layout, 7);
        sViewsWithIds.put(R.id.report_item_operation_view, 8);
        sViewsWithIds.put(R.id.report_item_update_button, 9);
        sViewsWithIds.put(R.id.report_item_arrow, 10);
        sViewsWithIds.put(R.id.item_divider, 11);
    }
    // views
    @NonNull
    public final com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout rootLayout;

    public ItemParentMelsaRenReportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 12 slots cover the root, the five tagged views and the six views mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public ItemParentMelsaRenReportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.garberex.appcompat.rotateview.COUIRotateView) bindings[5]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (com.oplus.foundation.activity.view.CardSelectedItemView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (com.garberex.appcompat.button.COUIButton) bindings[9]
            );
        // The tags cleared here belong to the six views whose slots were found by tag rather than
        // by id: the root and slots 1 to 5.
        this.expandListItemIndicator.setTag(null);
        this.rootLayout = (com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.reportItemIcon.setTag(null);
        this.reportItemSubTitle.setTag(null);
        this.reportItemTips.setTag(null);
        this.reportItemTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means "rebind everything", separate from the 0x1 set by setItemData;
                // either bit triggers a full rebind in executeBindings.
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
        // Id 3 is the only id this binding accepts. Any other id returns false. A value that is
        // not an IReportGroupItem makes the cast throw ClassCastException.
        if (3 == variableId) {
            setItemData((com.oplus.foundation.activity.adapter.bean.IReportGroupItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItemData(@Nullable com.oplus.foundation.activity.adapter.bean.IReportGroupItem ItemData) {
        // The field is written before the flag is raised, so a rebind triggered by the flag reads
        // the new item.
        this.itemData = ItemData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The same id 3 is reported to property-change listeners, so observers of this binding
        // learn the item changed.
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
            // Flags are copied and zeroed under one lock. A setItemData call arriving during the
            // binding pass sets a fresh bit and causes another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        IReportGroupItem itemData = this.itemData;
        java.lang.String itemDataGetDetailTextGetRootContext = null;
        java.lang.String itemDataGetReportTextGetRootContext = null;
        java.lang.String itemDataGetGroupTitleGetRootContext = null;

        // The mask 0x3 covers both bits. For example, after a setItemData call the flags are 0x1,
        // 0x1 & 0x3 is 1, and the strings are recomputed; before the first pass every bit is set,
        // which also passes.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null item the three strings stay null, so the title, tips and subtitle
                // are set to null text.
                if (itemData != null) {
                    // read itemData::getDetailText(getRoot().getContext())
                    itemDataGetDetailTextGetRootContext = itemData.getDetailText(getRoot().getContext());
                    // read itemData::getReportText(getRoot().getContext())
                    itemDataGetReportTextGetRootContext = itemData.getReportText(getRoot().getContext());
                    // read itemData::getGroupTitle(getRoot().getContext())
                    itemDataGetGroupTitleGetRootContext = itemData.getGroupTitle(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both helpers are called even when itemData is null, and the icon helper always
            // receives 0 as its third argument.
            com.oplus.melsaren.utils.IconBindingHelper.bindRotateState(this.expandListItemIndicator, itemData);
            com.oplus.melsaren.utils.IconBindingHelper.bindItemSrc(this.reportItemIcon, itemData, 0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportItemSubTitle, itemDataGetGroupTitleGetRootContext);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportItemTips, itemDataGetReportTextGetRootContext);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reportItemTitle, itemDataGetDetailTextGetRootContext);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemData
        flag 1 (0x2L): null
    flag mapping end*/
}
