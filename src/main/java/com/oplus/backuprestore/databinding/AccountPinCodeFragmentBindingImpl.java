/*
 * Concrete binding for the PIN code layout: the constructor walks the inflated view tree once,
 * stores each view it finds in a 14-slot array, and hands the slots to the parent's fields. Slot 0
 * is the root RelativeLayout, slot 1 is the included app bar binding, and slots 2 to 13 are the
 * views with ids. No variables or observable fields exist, so executeBindings only clears its
 * dirty flag and forwards to the included binding. Invalidation, pending checks and the lifecycle
 * owner also go to that child.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.coloros.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

/**
 * account_pin_code_fragment 布局的绑定实现类，包含 appbar_with_divider_layout 子布局的绑定
 */
public class AccountPinCodeFragmentBindingImpl extends com.oplus.backuprestore.databinding.AccountPinCodeFragmentBinding {

    @Nullable
    public static final IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // The size 14 must equal the slot count passed to mapBindings. setIncludes says the view
        // at index 0 holds one include of appbar_with_divider_layout, and that include lands in
        // slot 1.
        sIncludes = new IncludedLayouts(14);
        sIncludes.setIncludes(0, new String[] {"appbar_with_divider_layout"}, new int[] {1}, new int[] {R.layout.appbar_with_divider_layout});
        // Maps each view id to its slot. For example, the view with id verify_code_number3 is
        // stored in slot 8, which the constructor passes as verifyCodeNumber3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.account_pin_content, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.account_pin_code_title, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.account_pin_code_subtitle, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.pin_code_show_view, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.verify_code_number1, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.verify_code_number2, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.verify_code_number3, 8);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.verify_code_number4, 9);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.verify_code_number5, 10);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.verify_code_number6, 11);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.refresh_pin_code_view, 12);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.pin_code_cancel_button, 13);
    }

    /**
     * Starts with every bit set. The constructor's call to invalidateAll then narrows it to the
     * single bit 0x1.
     */
    public long mDirtyFlags = -1;

    @Nullable
    public final AppbarWithDividerLayoutBinding appbarWithDivider;
    @NonNull
    public final RelativeLayout rootLayout;

    public AccountPinCodeFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds)
        );
    }

    public AccountPinCodeFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the order of the parent constructor's parameters, so the subtitle
        // takes slot 4 ahead of the title in slot 3.
        super(bindingComponent, root, 0
                , (com.garberex.appcompat.textview.COUITextView) bindings[4]
                , (com.garberex.appcompat.textview.COUITextView) bindings[3]
                , (com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout) bindings[2]
                , (com.garberex.appcompat.button.COUIButton) bindings[13]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[5]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[11]
        );
        this.appbarWithDivider = (AppbarWithDividerLayoutBinding) bindings[1];
        setContainedBinding(appbarWithDivider);

        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the layout tag on the root layout view. setRootTag then records this binding on
        // the root, so it can later be looked up from that view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only dirty value this class ever sets. The included binding is
            // invalidated as well, so both rebind on the next pass.
            mDirtyFlags = 0x1L;
        }
        appbarWithDivider.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included app bar binding counts too, even when this binding's own
        // flags are clear.
        if (appbarWithDivider.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored; the method reports true for every variable id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on, so the included binding follows the same lifecycle.
        appbarWithDivider.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, matching the zero field count given to the parent, so no field
        // change ever triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The flag is cleared under the lock before the child's bindings run, so
            // hasPendingBindings then sees this binding as up to date.
            mDirtyFlags = 0;
        }
        executeBindingsOn(appbarWithDivider);
    }

}
