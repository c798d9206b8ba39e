/*
 * Concrete binding for the receive-detail layout. It maps twelve slots from the inflated tree,
 * with the app-bar layout embedded in the root, and hands eleven of them to the base class while
 * keeping the root FrameLayout. The app-bar binding is the only observed field. Invalidation,
 * pending checks, lifecycle owner changes and each bind pass are forwarded to it after this
 * binding's own dirty flags are handled under the instance lock.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.coloros.backuprestore.R;

public class FragmentCloneHistoryReceiveDetailBindingImpl extends FragmentCloneHistoryReceiveDetailBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // There are twelve slots, 0 to 11. The app-bar include occupies slot 3 and is placed
        // inside slot 0, the root FrameLayout.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0
            , new String[] {"appbar_with_divider_transparent_layout"}
            , new int[] {3}
            , new int[] {R.layout.appbar_with_divider_transparent_layout});
        // Slots 0 and 3 have no id entry; the root and the include are not looked up by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.loading_layout, 1);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.load_fail_layout, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.complete_flip_background, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.complete_recycler_view_parent, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.phone_clone_complete_item_list, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.complete_float_background, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.complete_float_corner, 8);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.sticky_summary_view, 9);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.sticky_summary_title, 10);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.sticky_summary_subtitle, 11);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout rootLayout;

    public FragmentCloneHistoryReceiveDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 must match the include table size and be greater than the highest slot index, 11.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public FragmentCloneHistoryReceiveDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor order, not slot order. Slot 2 goes to
        // loadFailLayout and slot 1 to loadingLayout, and the two summary texts come from slots 11
        // then 10.
        super(bindingComponent, root, 1
            , (com.oplus.backuprestore.common.databinding.AppbarWithDividerTransparentLayoutBinding) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[7]
            , (com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout) bindings[8]
            , (com.garberex.appcompat.grid.COUIPercentWidthFrameLayout) bindings[5]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[1]
            , (androidx.recyclerview.widget.COUIRecyclerView) bindings[6]
            , (com.garberex.appcompat.textview.COUITextView) bindings[11]
            , (com.garberex.appcompat.textview.COUITextView) bindings[10]
            , (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[9]
            );
        // Links the included app-bar binding to this one before invalidateAll reaches it below.
        setContainedBinding(this.appBarLayout);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 1 is the only flag left set after invalidation, and it replaces the
                // all-ones start value.
                mDirtyFlags = 0x2L;
        }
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
        // Pending work in the include keeps this binding pending even when its own flags are 0.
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
        appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAppBarLayout((com.oplus.backuprestore.common.databinding.AppbarWithDividerTransparentLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppBarLayout(com.oplus.backuprestore.common.databinding.AppbarWithDividerTransparentLayoutBinding AppBarLayout, int fieldId) {
        switch (fieldId) {
            // Field id 0 is a whole-include change: flags go from 0 to 0x1, hasPendingBindings
            // becomes true and true is returned. Any other field id changes nothing.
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
            // Clearing first means a flag raised while the include runs survives to the next pass.
            mDirtyFlags = 0;
        }
        // Runs the include's pending bindings so it is up to date when this pass ends.
        executeBindingsOn(appBarLayout);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appBarLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
