/*
 * Wires the views of a QR screen layout, including an included app bar, into its parent binding's
 * fields and keeps that app bar in step. Static tables let mapBindings fill 15 slots. The
 * unpacking constructor casts each slot, links the app bar and calls invalidateAll. invalidateAll
 * and onAppBarLayoutChanged set bits in mDirtyFlags under the object's lock. executeBindings
 * clears those bits and rebinds the app bar, its only work, since no variables exist.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentQrCodeExportIosBindingImpl extends FragmentQrCodeExportIosBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Fifteen slots, as passed to mapBindings; slot 0, the root, includes the app bar layout,
        // whose binding is stored in slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {3},
            new int[] {com.coloros.backuprestore.R.layout.appbar_with_divider_layout});
        // The table order differs from the parent's field order: iv_qrcode is slot 5 but the
        // second view argument, and text_view_qrcode_method1_content is slot 10 yet the eighth.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.loading_layout, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.main_title, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.iv_qrcode, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_layout, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.qrcode_guide_tips, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method1_number, 8);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method1_title, 9);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method1_content, 10);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method2_number, 11);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method2_title, 12);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method2_content, 13);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.qrcode_tips_connect, 14);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;

    public FragmentQrCodeExportIosBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills the 15-slot array unpacked by the other
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    public FragmentQrCodeExportIosBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields: only the app bar, local field 0 in
        // onFieldChange.
        super(bindingComponent, root, 1
            , (com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (com.garberex.appcompat.statement.COUIMaxHeightScrollView) bindings[6]
            );
        // Links the app bar binding to this one so that rebinds it requests go through this
        // binding.
        setContainedBinding(this.appBarLayout);
        // Slots 0 and 1 have no id-table entry; each view is captured and its tag cleared.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.qrCodeContainerLayout.setTag(null);
        setRootTag(root);
        // Called after all fields are set, because it touches appBarLayout and schedules the first
        // rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 1, the full-refresh bit, and replaces any earlier value.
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
        // A pending rebind in the app bar counts even when this binding's flags are 0.
        if (appBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // With no variables here, every id is reported as set and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids other than 0 are ignored and report no change.
        switch (localFieldId) {
            case 0 :
                return onAppBarLayoutChanged((com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onAppBarLayoutChanged(com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding AppBarLayout, int fieldId) {
        // field id 0 stands for any property of the included binding
        if (fieldId == 0) {
            synchronized(this) {
                    // Sets flag 0 so hasPendingBindings stays true until executeBindings runs.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The app bar gets the same lifecycle owner so its observers follow this one.
        appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Cleared before rebinding, so a change that arrives during the rebind sets the flags
            // again.
            mDirtyFlags = 0;
        }
        executeBindingsOn(appBarLayout);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appBarLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
