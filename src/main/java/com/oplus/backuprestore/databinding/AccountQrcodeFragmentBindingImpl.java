/*
 * Concrete binding for the account QR code layout. It holds no bound variables and only wires up
 * views plus one included app bar layout. The two-argument constructor walks the view tree once
 * with mapBindings, filling an eight-slot array whose indexes come from the static tables, and the
 * three-argument constructor casts those slots into the parent's fields. Dirty-flag bookkeeping,
 * rebinds and lifecycle changes are also passed to the included app bar binding so both stay in
 * step.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.coloros.backuprestore.R;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public class AccountQrcodeFragmentBindingImpl extends AccountQrcodeFragmentBinding {

    /**
     * Eight slots: 0 is the root, 2 is the included app bar, and 1 and 3 to 7 are views found by
     * id.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(8);

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    /**
     * A nonzero value means a rebind is pending. It is set to -1 during construction, then
     * invalidateAll sets it to 1.
     */
    public long mDirtyFlags;

    @NonNull
    public final RelativeLayout mRootLayout;

    @Nullable
    public final AppbarWithDividerLayoutBinding mboundView0;

    static {
        // The include sits directly under the root (index 0), and its binding is stored in slot 2
        // of the bindings array.
        sIncludes.setIncludes(0, new String[]{"appbar_with_divider_layout"}, new int[]{2}, new int[]{R.layout.appbar_with_divider_layout});
        sViewsWithIds = new SparseIntArray();
        // Each put maps a view id to its slot in the bindings array. The casts in the
        // three-argument constructor use these same indexes, so changing one side alone would cast
        // the wrong view.
        sViewsWithIds.put(com.oplus.backuprestore.R.id.loading_view_account, 1);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.account_qrcode_img, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.account_qrcode_content, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.account_qrcode_title, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.account_qrcode_subtitle, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.account_qrcode_cancel_button, 7);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // There are no expressions of its own to evaluate, so a pass only clears the flag and
        // flushes any pending work in the app bar binding.
        ViewDataBinding.executeBindingsOn(this.mboundView0);
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // The include is invalidated too, so both are dirty before requestRebind schedules the
        // next pass.
        this.mboundView0.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // This is true if either this binding or the included app bar still has work pending.
        return this.mboundView0.hasPendingBindings();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The owner is passed down so the included app bar uses the same lifecycle as this screen.
        this.mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    public AccountQrcodeFragmentBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // Eight must match the size given to sIncludes, because mapBindings allocates one array
        // slot for each index up to that count.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 8, sIncludes, sViewsWithIds));
    }

    public AccountQrcodeFragmentBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (COUIButton) bindings[7], (COUIPercentWidthConstraintLayout) bindings[4], (ImageView) bindings[3], (COUITextView) bindings[6], (COUITextView) bindings[5], (View) bindings[1]);
        this.mDirtyFlags = -1L;
        this.mRootLayout = (RelativeLayout) bindings[0];
        // This clears the marker tag the layout placed on the root for mapping, so the tag no
        // longer holds layout data.
        this.mRootLayout.setTag(null);
        AppbarWithDividerLayoutBinding appbarWithDividerLayoutBinding = (AppbarWithDividerLayoutBinding) bindings[2];
        this.mboundView0 = appbarWithDividerLayoutBinding;
        // Registering the include as contained ties its rebinds to this binding.
        setContainedBinding(appbarWithDividerLayoutBinding);
        setRootTag(view);
        // Construction ends with everything dirty, so the first scheduled pass runs
        // executeBindings.
        invalidateAll();
    }
}
