/*
 * Wires the views of a QR screen layout, including an included app bar, into the fields of its
 * parent binding and keeps that app bar in step. Static tables feed mapBindings, and the unpacking
 * constructor casts each of the 16 slots, links the app bar and calls invalidateAll. mDirtyFlags
 * is the shared state: invalidateAll and onAppBarLayoutChanged set bits under the object's lock
 * and request a rebind. executeBindings then clears the flags and rebinds the app bar, which is
 * its only work.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentQrCodeExportAndroidBindingImpl extends FragmentQrCodeExportAndroidBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sixteen slots, matching mapBindings below; slot 0, the root, includes the app bar
        // layout, whose binding goes to slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {3},
            new int[] {com.coloros.backuprestore.R.layout.appbar_with_divider_layout});
        // Slot numbers are not in argument order: text_view_qrcode_method2_tips_os is slot 10 yet
        // becomes textViewQrcodeMethod2TipsOs, the thirteenth view argument of the parent.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.loading_layout, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.main_title, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_layout_os, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.google_play_guide_tips, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method1_number_os, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method1_title_os, 8);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method1_tips_os, 9);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method2_tips_os, 10);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method1_url_android_other_os, 11);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method2_number_os, 12);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_method2_title_os, 13);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.iv_qrcode, 14);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.qrcode_tips_connect, 15);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;

    public FragmentQrCodeExportAndroidBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills the 16-slot array that the other constructor
        // unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    public FragmentQrCodeExportAndroidBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields: only the app bar, which onFieldChange sees
        // as local field 0.
        super(bindingComponent, root, 1
            , (com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) bindings[3]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.ImageView) bindings[14]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (com.garberex.appcompat.statement.COUIMaxHeightScrollView) bindings[5]
            );
        // Links the app bar binding to this one so that rebinds it requests go through this
        // binding.
        setContainedBinding(this.appBarLayout);
        // Slots 0 and 1 have no id-table entry; each view is captured and its tag cleared.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.qrCodeContainerLayout.setTag(null);
        setRootTag(root);
        // Called last, after all fields are set, because it touches appBarLayout and schedules the
        // first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 1, the full-refresh bit, and replaces any earlier value such as
                // 0x1.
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
        // No variables exist here, so every id is reported as set and nothing is kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any local field id other than 0 is ignored and reports no change.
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
            // Cleared before rebinding, so a change arriving during the rebind sets the flags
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
