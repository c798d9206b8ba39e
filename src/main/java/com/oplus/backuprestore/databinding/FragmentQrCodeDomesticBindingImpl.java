/*
 * Connects one layout's views to typed fields and keeps the screen in step with an included app
 * bar binding. The static tables tell mapBindings which view lands in which of 12 array slots. The
 * three-argument constructor casts those slots into the parent's fields, links the app bar and
 * marks everything dirty. mDirtyFlags is the shared state: invalidateAll and onAppBarLayoutChanged
 * set bits under the object's lock, and executeBindings clears them and rebinds the app bar.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentQrCodeDomesticBindingImpl extends FragmentQrCodeDomesticBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The slot count must equal the 12 passed to mapBindings; slot 0, the root, holds one
        // include whose binding is stored in slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {3},
            new int[] {com.coloros.backuprestore.R.layout.appbar_with_divider_layout});
        // Each id maps to a bindings slot; for example main_title is slot 4, which the constructor
        // casts to TextView and passes as the eighth view argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.loading_layout, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.main_title, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.sub_title, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.iv_quick_setup_android_ly, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.iv_quick_setup_android, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.description, 8);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.iv_qrcode, 9);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.qrcode_tips_connect, 10);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.install_guide_tips_with_span_text, 11);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;

    public FragmentQrCodeDomesticBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills the slot array that the other constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public FragmentQrCodeDomesticBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields: only the app bar, which onFieldChange knows
        // as local field 0. View arguments follow the parent's parameter order, not slot order.
        super(bindingComponent, root, 1
            , (com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (com.airbnb.lottie.LottieAnimationView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            );
        // Links the included app bar binding to this one so that rebinds it requests go through
        // this binding.
        setContainedBinding(this.appBarLayout);
        // Slots 0 and 1 have no entry in the id table; each view is captured and its tag cleared.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.qrCodeContainerLayout.setTag(null);
        setRootTag(root);
        // Runs last, after every field is set, because it touches appBarLayout and schedules the
        // first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets only flag 1, the full-refresh bit, and replaces any earlier value.
        synchronized(this) {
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
        // Work pending in the app bar counts too, even when this binding's own flags are 0.
        if (appBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable ids exist here, so every id is reported as set and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
                    // Sets flag 0 so that hasPendingBindings reports true until the next
                    // executeBindings.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The app bar gets the same owner so its observers follow the same lifecycle.
        appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are cleared before rebinding, so a change that arrives during the rebind sets
            // them again.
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
