/*
 * Concrete binding for the PIN entry layout. It has no bound variables, one included app bar and
 * five id-mapped views. The two-argument constructor maps the view tree into a seven-slot array,
 * and the three-argument constructor casts each slot into the parent's fields and registers the
 * include. Invalidation, pending checks, execution and lifecycle changes are all forwarded to the
 * included app bar binding so the two never drift apart.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.coloros.backuprestore.R;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;
import com.oplus.bootguide.oldphone.view.MelsaRenCodeInputView;

public class FragmentMelsaRenInputPinBindingImpl extends FragmentMelsaRenInputPinBinding {

    /**
     * Seven slots: 0 is the root, 1 is the included app bar, and 2 to 6 are the views found by id.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(7);

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    /**
     * Zero means nothing is pending. It is set to -1 during construction, and invalidateAll then
     * sets it to 1.
     */
    public long mDirtyFlags;

    @Nullable
    public final AppbarWithDividerLayoutBinding mboundView0;

    @NonNull
    public final RelativeLayout mRootLayout;

    static {
        // Index 1 here must match the bindings[1] cast to the app bar binding in the constructor.
        sIncludes.setIncludes(0, new String[]{"appbar_with_divider_layout"}, new int[]{1}, new int[]{R.layout.appbar_with_divider_layout});
        sViewsWithIds = new SparseIntArray();
        // These indexes line up with the constructor's casts: 2 is the layout, 3 the title, 4 the
        // description, 5 the input view and 6 the error tips.
        sViewsWithIds.put(com.oplus.backuprestore.R.id.pin_code_input_layout, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.pin_code_input_title, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.pin_code_input_desc, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.pin_code_input_view, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.pin_code_error_tips, 6);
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
        // There are no expressions to evaluate, so a pass clears the flag and flushes the included
        // app bar.
        ViewDataBinding.executeBindingsOn(this.mboundView0);
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // The include is marked dirty along with this binding before requestRebind schedules the
        // pass.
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
        // This is still true while the include has pending work, even after this binding's own
        // flag is cleared.
        return this.mboundView0.hasPendingBindings();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    public FragmentMelsaRenInputPinBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // Seven is the slot count shared with sIncludes; a smaller value would leave no room for
        // slot 6.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    public FragmentMelsaRenInputPinBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // The casts follow the parent constructor's parameter order, so slot 6 goes first and slot
        // 2 goes third.
        super(dataBindingComponent, view, 0, (COUITextView) bindings[6], (COUITextView) bindings[4], (COUIPercentWidthConstraintLayout) bindings[2], (COUITextView) bindings[3], (MelsaRenCodeInputView) bindings[5]);
        this.mDirtyFlags = -1L;
        AppbarWithDividerLayoutBinding appbarWithDividerLayoutBinding = (AppbarWithDividerLayoutBinding) bindings[1];
        this.mboundView0 = appbarWithDividerLayoutBinding;
        // Once registered as contained, the include's rebinds are tied to this binding.
        setContainedBinding(appbarWithDividerLayoutBinding);
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(view);
        // Everything starts dirty, so the first frame runs executeBindings.
        invalidateAll();
    }
}
