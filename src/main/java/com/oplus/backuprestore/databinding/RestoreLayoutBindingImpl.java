/*
 * Fills a binding from an inflated tree with two included child layouts, and keeps the parent and
 * both nested bindings in step. mapBindings sorts the tree into ten slots using the include and id
 * tables, and the constructor casts them into fields and registers both nested bindings as
 * contained. Invalidation, pending checks, lifecycle owner and bind passes run on this binding
 * first, then on the select-all row and the app bar. A change reported by the row sets a dirty
 * bit.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public class RestoreLayoutBindingImpl extends RestoreLayoutBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 (the root) includes the app bar at slot 4, and slot 1 (tvLayout) includes the
        // select-all row at slot 3. The 10 matches the slot count passed to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {4},
            new int[] {R.layout.appbar_with_divider_layout});
        sIncludes.setIncludes(1, 
            new String[] {"item_select_all"},
            new int[] {3},
            new int[] {com.oplus.backuprestore.R.layout.item_select_all});
        // Each id resolves in the R package it names. Slots 0, 1, 3 and 4 have no entry here
        // because the root and the include table cover them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.loading_layout, 2);
        sViewsWithIds.put(com.coloros.backuprestore.R.id.tv_secondary_page_big_title, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.divider_view, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.recycler_view, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.btn_restore_layout, 8);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.btn_restore, 9);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @Nullable
    public final AppbarWithDividerLayoutBinding appBarLayout;

    public RestoreLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public RestoreLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 reserves the one tracked field, id 0, which onFieldChange maps to
        // selectAllContainer.
        super(bindingComponent, root, 1
            , (com.garberex.appcompat.button.COUIButton) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (com.oplus.foundation.activity.view.DividerView) bindings[6]
            , (android.view.View) bindings[2]
            , (com.oplus.foundation.activity.view.TransferRecyclerView) bindings[7]
            , (com.oplus.backuprestore.databinding.ItemSelectAllBinding) bindings[3]
            , (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[1]
            , (android.widget.TextView) bindings[5]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings call into
        // appBarLayout, so slot 4 must hold the included app bar binding.
        this.appBarLayout = (AppbarWithDividerLayoutBinding) bindings[4];
        setContainedBinding(this.appBarLayout);
        setContainedBinding(this.selectAllContainer);
        this.tvLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1 in the mapping below. Both children are invalidated too, and then
                // a single rebind is requested.
                mDirtyFlags = 0x2L;
        }
        selectAllContainer.invalidateAll();
        appBarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked only when this binding's own word is zero. A pending bind in either child makes
        // the whole binding pending.
        if (selectAllContainer.hasPendingBindings()) {
            return true;
        }
        if (appBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Both children get the same owner, so their bindings follow the same lifecycle as this
        // one.
        selectAllContainer.setLifecycleOwner(lifecycleOwner);
        appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onSelectAllChanged((com.oplus.backuprestore.databinding.ItemSelectAllBinding) object, fieldId);
        }
        return false;
    }
    private boolean onSelectAllChanged(com.oplus.backuprestore.databinding.ItemSelectAllBinding SelectAllContainer, int fieldId) {
        switch (fieldId) {
            // fieldId 0 sets flag 0: starting from 0, mDirtyFlags becomes 0x1 and
            // hasPendingBindings turns true. Any other fieldId returns false and leaves the word
            // unchanged.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Own flags are cleared first. No view here takes a bound value, so the pass only runs
            // pending work in the two children.
            mDirtyFlags = 0;
        }
        executeBindingsOn(selectAllContainer);
        executeBindingsOn(appBarLayout);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): selectAllContainer
        flag 1 (0x2L): null
    flag mapping end*/
}
