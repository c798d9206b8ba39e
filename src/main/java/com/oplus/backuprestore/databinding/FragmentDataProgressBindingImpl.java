/*
 * Builds the concrete binding for the data progress screen: a static table lists the included
 * layouts and the views that carry ids, mapBindings fills a 24-slot array from the inflated tree,
 * and the constructor hands slots to the parent's fields by index. No data variables are bound;
 * the dirty flags only track four nested bindings plus one bit set on invalidation, and every
 * refresh, pending check and lifecycle change is forwarded to those nested bindings. Changes from
 * included bindings arrive through onFieldChange, which maps local field ids 0 to 3 onto flag
 * bits; executeBindings clears all bits and reruns every child without reading individual bits.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.coloros.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public class FragmentDataProgressBindingImpl extends FragmentDataProgressBinding {

    /**
     * Slot plan for includes: slot 0, the root, holds the app bar include placed at slot 5, and
     * slot 1 holds the three includes placed at slots 2, 3 and 4.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to fixed slots 6 to 23, so mapBindings can put each view with an id into a
     * known position of the bindings array.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Bit set of pending changes, guarded by synchronizing on this; bits 0x1 to 0x8 follow the
     * flag mapping at the end of the class and 0x10 marks a full invalidation. It starts with
     * every bit set until the constructor calls invalidateAll.
     */
    public long mDirtyFlags = -1L;

    static {
        // The size 24 must equal the slot count passed to mapBindings and cover the highest slot
        // used, 23.
        sIncludes = new ViewDataBinding.IncludedLayouts(24);
        sIncludes.setIncludes(0, new String[]{"appbar_with_divider_layout"}, new int[]{5}, new int[]{R.layout.appbar_with_divider_layout});
        // The three arrays run in parallel: prepare_fast_transmission_layout goes to slot 2,
        // large_head_text_group_layout to slot 3 and progress_popup_group_layout to slot 4.
        sIncludes.setIncludes(1, new String[]{"prepare_fast_transmission_layout", "large_head_text_group_layout", "progress_popup_group_layout"}, new int[]{2, 3, 4}, new int[]{com.oplus.backuprestore.R.layout.prepare_fast_transmission_layout, com.oplus.backuprestore.R.layout.large_head_text_group_layout, com.oplus.backuprestore.R.layout.progress_popup_group_layout});
        // Id slots start at 6 because 0 to 5 are taken by the root, the top layout and the four
        // includes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.container_layout, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.divider_view, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_stub, 8);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.recycler_view, 9);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.result_scroll_view, 10);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.complete_anim_parent_view, 11);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.complete_anim_view, 12);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.transfer_result_panel, 13);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tv_transfer_complete_page_bottom_tip, 14);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.bottom_divider, 15);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.btn_progress_bottom_layout, 16);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.btn_progress_layout, 17);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.btn_progress, 18);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.btn_finish, 19);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.btn_continue_app, 20);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.progress_bottom_button_layout, 21);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.back_btn, 22);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.retry_btn, 23);
    }



    public FragmentDataProgressBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the inflated tree once to collect all 24 slots, then delegates to the array
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    public FragmentDataProgressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 4 matches the four nested bindings routed by onFieldChange. Each slot
        // is cast to the type its layout declares, e.g. slot 0 is the CoordinatorLayout root and
        // slot 1 the percent-width frame layout; the ViewStub at slot 8 is wrapped in a
        // ViewStubProxy so it can be inflated later.
        super(bindingComponent, root, 4
            , (com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) bindings[5]
            , (com.garberex.appcompat.button.COUIButton) bindings[22]
            , (android.view.View) bindings[15]
            , (com.garberex.appcompat.button.COUIButton) bindings[20]
            , (com.garberex.appcompat.button.COUIButton) bindings[19]
            , (com.garberex.appcompat.button.COUIButton) bindings[18]
            , (android.widget.LinearLayout) bindings[16]
            , (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[17]
            , (android.widget.FrameLayout) bindings[11]
            , (com.airbnb.lottie.LottieAnimationView) bindings[12]
            , (android.widget.RelativeLayout) bindings[6]
            , (com.oplus.foundation.activity.view.DividerView) bindings[7]
            , (com.oplus.backuprestore.databinding.ProgressPopupGroupLayoutBinding) bindings[4]
            , (com.oplus.backuprestore.databinding.LargeHeadTextGroupLayoutBinding) bindings[3]
            , (com.oplus.backuprestore.databinding.PrepareFastTransmissionLayoutBinding) bindings[2]
            , (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[21]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.garberex.appcompat.grid.COUIPercentWidthFrameLayout) bindings[1]
            , (com.oplus.foundation.activity.view.TransferRecyclerView) bindings[9]
            , (com.garberex.appcompat.scrollview.COUINestedScrollView) bindings[10]
            , (com.garberex.appcompat.button.COUIButton) bindings[23]
            , new ViewStubProxy((android.view.ViewStub) bindings[8])
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            );
        // Registers each nested binding as a child so the library treats it as part of this
        // binding.
        this.setContainedBinding(this.appBarLayout);
        this.setContainedBinding(this.idLlPopupGroup);
        this.setContainedBinding(this.largeTextGroup);
        this.setContainedBinding(this.prepareFastTransmission);
        // Clears the binding tags on the root and slot 1, which were only needed while mapping;
        // those two views have no entry in sViewsWithIds.
        this.progressRoot.setTag(null);
        this.progressTopLayout.setTag(null);
        // Lets a binding inflated later from the stub attach to this one as its parent.
        this.textViewStub.setContainingBinding(this);
        // Stores this binding on the root view so a later lookup or bind on that view returns it.
        setRootTag(root);
        // Schedules the first binding pass so the nested bindings are refreshed without waiting
        // for a change.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x10 alone marks a full refresh, and earlier child bits
                // can be dropped because executeBindings reruns every child anyway.
                mDirtyFlags = 0x10L;
        }
        // Each child is invalidated before requestRebind so the one scheduled pass covers the
        // children too.
        prepareFastTransmission.invalidateAll();
        largeTextGroup.invalidateAll();
        idLlPopupGroup.invalidateAll();
        appBarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks this binding's flags under the lock first, then each child in turn, returning
            // on the first one with work left.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (prepareFastTransmission.hasPendingBindings()) {
            return true;
        }
        if (largeTextGroup.hasPendingBindings()) {
            return true;
        }
        if (idLlPopupGroup.hasPendingBindings()) {
            return true;
        }
        if (appBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the children run, so a change arriving during the pass sets
            // a new bit and requests another pass instead of being lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(prepareFastTransmission);
        executeBindingsOn(largeTextGroup);
        executeBindingsOn(idLlPopupGroup);
        executeBindingsOn(appBarLayout);
        // The stub's binding exists only after the stub has been inflated, so it is null-checked
        // on every pass.
        if (textViewStub.getBinding() != null) {
            executeBindingsOn(textViewStub.getBinding());
        }
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Each child gets the same lifecycle owner as this binding; a child left out would keep
        // its observers unlinked from the owner.
        super.setLifecycleOwner(lifecycleOwner);
        prepareFastTransmission.setLifecycleOwner(lifecycleOwner);
        largeTextGroup.setLifecycleOwner(lifecycleOwner);
        idLlPopupGroup.setLifecycleOwner(lifecycleOwner);
        appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    public final boolean onChangePrepareFastTransmission(PrepareFastTransmissionLayoutBinding PrepareFastTransmission, int fieldId) {
        // Only field id 0 sets the flag and returns true; any other id returns false and leaves
        // the flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as the handler above, recording largeTextGroup changes in bit 0x2.
     */
    public final boolean onChangeLargeTextGroup(LargeHeadTextGroupLayoutBinding LargeTextGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Records app bar changes in bit 0x4, again only for field id 0.
     */
    private boolean onChangeAppBarLayout(AppbarWithDividerLayoutBinding AppBarLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Records popup group changes in bit 0x8, only for field id 0.
     */
    public final boolean onChangeIdLlPopupGroup(ProgressPopupGroupLayoutBinding IdLlPopupGroup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow the order 0 prepareFastTransmission, 1 largeTextGroup, 2 appBarLayout,
        // 3 idLlPopupGroup; for example local id 2 with field id 0 sets 0x4 and returns true,
        // while an unknown local id falls through to false.
        switch (localFieldId) {
            case 0 :
                return onChangePrepareFastTransmission((PrepareFastTransmissionLayoutBinding) object, fieldId);
            case 1 :
                return onChangeLargeTextGroup((LargeHeadTextGroupLayoutBinding) object, fieldId);
            case 2 :
                return onChangeAppBarLayout((AppbarWithDividerLayoutBinding) object, fieldId);
            case 3 :
                return onChangeIdLlPopupGroup((ProgressPopupGroupLayoutBinding) object, fieldId);
        }
        return false;
    }

    /* flag mapping
        flag 0 (0x1L): prepareFastTransmission
        flag 1 (0x2L): largeTextGroup
        flag 2 (0x4L): appBarLayout
        flag 3 (0x8L): idLlPopupGroup
        flag 4 (0x10L): null
    flag mapping end*/
}
