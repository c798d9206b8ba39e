/*
 * Concrete binding that pulls the nine mapped objects out of the inflated tree, hands eight of
 * them to the abstract parent and keeps the root ConstraintLayout itself. Change tracking runs
 * through mDirtyFlags under synchronized(this). invalidateAll sets a bit and asks for a rebind,
 * and onAppBarLayoutChanged ORs in a bit when the included app bar binding reports field 0.
 * hasPendingBindings checks these flags and then the included binding, while executeBindings
 * clears the flags and runs the included binding's pending work. The constructor must finish
 * mapping and tagging before it calls invalidateAll, which touches appBarLayout.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.backuprestore.R;
import com.oplus.foundation.activity.adapter.bean.IAppItem;

public class MelsaRenAppUpdateLayoutBindingImpl extends MelsaRenAppUpdateLayoutBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0, the root, contains one included layout, appbar_with_divider_layout, stored at
        // bindings index 1; 9 is the total number of binding slots and matches the size passed to
        // mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {1},
            new int[] { R.layout.appbar_with_divider_layout});
        // Maps each view id to its slot in the bindings array, filling slots 2 through 8; slot 0
        // is the root and slot 1 the include.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.title_Layout, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.head_group_main_title, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.transfer_break_tips, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.top_divider, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.recyclerView_icon_multi_choice, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.bottom_divider, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.btn_install_app, 8);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MelsaRenAppUpdateLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and returns an Object array of 9 slots indexed by the tables
        // above, which the other constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public MelsaRenAppUpdateLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count, matching the single localFieldId 0 that onFieldChange
        // handles; each argument is cast from its slot, e.g. bindings[8] becomes btnInstallApp
        // because btn_install_app was put at 8.
        super(bindingComponent, root, 1
            , (com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) bindings[1]
            , (android.view.View) bindings[7]
            , (com.garberex.appcompat.button.COUIButton) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (com.oplus.foundation.activity.view.TransferRecyclerView) bindings[6]
            , (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[2]
            , (com.oplus.foundation.activity.view.DividerView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag on the root view once mapping has used it.
        this.mboundView0.setTag(null);
        // Registers the included binding as contained in this one, so rebind requests from the app
        // bar are routed through this binding.
        setContainedBinding(this.appBarLayout);
        // Stores this binding on the root view so a later bindLayout or DataBindingUtil lookup for
        // the same view finds it.
        setRootTag(root);
        // Runs last, after appBarLayout is assigned, because invalidateAll calls
        // appBarLayout.invalidateAll.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value with the single bit 0x4, distinct from the
                // 0x1 bit set when the app bar changes, so a full invalidation leaves
                // hasPendingBindings true until executeBindings runs.
                mDirtyFlags = 0x4L;
        }
        // Invalidates the included binding too, so a full refresh covers the app bar views.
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
        // Checked after this binding's own flags, outside the lock, so pending work in the
        // included binding also counts.
        if (appBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only this one variable id is accepted; for any other id nothing is stored and false is
        // returned, telling the caller the variable does not belong here.
        if (3 == variableId) {
            setAppItem((IAppItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAppItem(@Nullable IAppItem AppItem) {
        // Stores the item so getAppItem returns it.
        this.mAppItem = AppItem;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner to the included binding so both use the same lifecycle.
        this.appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only localFieldId 0, the included app bar binding, is handled; other ids return false,
        // meaning no rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onAppBarLayoutChanged((com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onAppBarLayoutChanged(com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding AppBarLayout, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // ORs rather than assigns so a pending 0x4 from invalidateAll is kept: 0x4
                        // | 0x1 gives 0x5.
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
            // Clears all dirty bits before binding, so a change arriving during the update sets
            // bits again and is picked up by a later pass.
            mDirtyFlags = 0;
        }
        // The method reads no fields of its own, so its only work is executing the included app
        // bar binding's pending bindings.
        executeBindingsOn(appBarLayout);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
