/*
 * Concrete binding for the install QR code screen: a 13-slot table places the app bar include at
 * slot 3 inside the root and maps ten view ids to slots, and the constructor passes slots to the
 * parent fields by position. No variables are bound; the only tracked child is the app bar
 * binding, so invalidation, pending checks, binding passes and lifecycle changes are forwarded to
 * it alone. The flag word uses bit 0x1 for app bar changes and 0x2 for a full invalidation.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.coloros.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public class FragmentInstallQrCodeBindingImpl extends FragmentInstallQrCodeBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Root RelativeLayout from slot 0, kept here because the parent class has no field for it.
     */
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    /**
     * Guarded by synchronizing on this; it starts with all bits set until invalidateAll overwrites
     * it in the constructor.
     */
    public long mDirtyFlags = -1L;

    static {
        // Size 13 covers slots 0 to 12 and must match the count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0, new String[]{"appbar_with_divider_layout"}, new int[]{3}, new int[]{R.layout.appbar_with_divider_layout});
        sViewsWithIds = new SparseIntArray();
        // Slots 2 and 4 to 12 are found by id; slot 1, the percent-width layout, has no id entry
        // and is located by its binding tag, and slot 3 is the include.
        sViewsWithIds.put(com.oplus.backuprestore.R.id.loading_view_android_download, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.qrcode_main_title, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.qrcode_sub_title, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.iv_qrcode_android_other, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.iv_harmony_install_layout, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.harmony_install_image, 8);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.phone_clone_icon, 9);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.harmony_install_tips, 10);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.text_view_qrcode_tips_content_android2, 11);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.btn_has_install, 12);
    }



    public FragmentInstallQrCodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects all 13 slots in one walk of the inflated tree, then delegates to the array
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    public FragmentInstallQrCodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 for the single nested binding. Slot 9, keyed by phone_clone_icon,
        // fills melsaRenIcon, and slot 12, keyed by btn_has_install, fills nextButton.
        super(bindingComponent, root, 1
            , (com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) bindings[3]
            , (com.garberex.appcompat.button.COUIButton) bindings[12]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.view.View) bindings[2]
            , (com.garberex.appcompat.grid.COUIPercentWidthRelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            );
        // Registers the app bar binding as a child of this one.
        this.setContainedBinding(this.appBarLayout);
        // Assigned after super because the parent constructor takes no root layout parameter.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Binding tags on slots 0 and 1 are cleared once mapping is done.
        this.mboundView0.setTag(null);
        this.otherAndroidQrLayout.setTag(null);
        // Lets a later lookup on the root view find this binding.
        setRootTag(root);
        // Schedules the first pass so the app bar binding is refreshed without waiting for a
        // change.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending app bar bit with the full-refresh bit before invalidating
                // the child.
                mDirtyFlags = 0x2L;
        }
        appBarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags first under the lock, then the app bar binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (appBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Cleared before the child runs, so a change during the pass requests another pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(appBarLayout);
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Keeps the app bar binding on the same lifecycle owner as this one.
        appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    private boolean onChangeAppBarLayout(AppbarWithDividerLayoutBinding AppBarLayout, int fieldId) {
        // Only field id 0 sets 0x1 and returns true; other ids report no change.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the app bar binding; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeAppBarLayout((AppbarWithDividerLayoutBinding) object, fieldId);
        }
        return false;
    }

    /* flag mapping
        flag 0 (0x1L): appBarLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
