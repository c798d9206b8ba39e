/*
 * Concrete binding for the report layout: a static table gives each id'd view a slot, mapBindings
 * fills those slots from the inflated tree, and the constructor passes the views to the parent
 * while keeping the root RelativeLayout itself. The layout has no variables or observed fields, so
 * the dirty flag only records that a first bind is pending. invalidateAll sets it and calls
 * requestRebind, and executeBindings just clears it.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.base.SlideTabLayout;

public class ActivityMelsaRenReportBindingImpl extends ActivityMelsaRenReportBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The layout has no include tags, so no nested binding is mapped.
        sIncludes = null;
        // Maps each layout id to the index where mapBindings stores that view; index 0 is reserved
        // for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.report_tab_view, 1);
        sViewsWithIds.put(R.id.back_icon, 2);
        sViewsWithIds.put(R.id.phone_clone_item_picker, 3);
        sViewsWithIds.put(R.id.hide_back_icon, 4);
        sViewsWithIds.put(R.id.no_success_item_layout, 5);
        sViewsWithIds.put(R.id.no_fail_item_layout, 6);
        sViewsWithIds.put(R.id.report_success_item_list_view, 7);
        sViewsWithIds.put(R.id.report_fail_item_list_view, 8);
    }
    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Starts at -1 so every bit reads as pending until the constructor's invalidateAll narrows it
     * to bit 0.
     */
    public long mDirtyFlags = -1L;

    public ActivityMelsaRenReportBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array length: slot 0 for the root plus the eight id'd views in slots 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public ActivityMelsaRenReportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's parameter order, not slot order: noFailItemLayout comes from
        // slot 6 and noSuccessItemLayout from slot 5, matching the table above.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageView) bindings[4]
            , (COUIPercentWidthLinearLayout) bindings[6]
            , (COUIPercentWidthLinearLayout) bindings[5]
            , (SlideTabLayout) bindings[3]
            , (COUIRecyclerView) bindings[8]
            , (COUIRecyclerView) bindings[7]
            , (ConstraintLayout) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root view's tag now that lookup is finished.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so a later bind call on that view can return it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps writes here consistent with the reads in hasPendingBindings and the reset
        // in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it inline.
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
}
