/*
 * Concrete binding for a screen made of a root constraint layout, an included app bar layout and
 * eleven id-tagged views. Its static tables tell the data binding library which view goes into
 * which slot of a 13-entry array. The constructor maps the view tree once, hands the typed slots
 * to the superclass, adopts the app bar binding as a child and marks itself dirty. No values are
 * set on its own views: executeBindings only clears the flags and runs the app bar's pending
 * bindings. Invalidation, pending checks and the lifecycle owner are all passed on to that child
 * binding.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MelsaRenIncompatibleTipsLayoutBindingImpl extends MelsaRenIncompatibleTipsLayoutBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Thirteen slots: 0 for the root, 1 for the included app bar binding, and 2 to 12 for the
        // id-tagged views listed below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(13);
        // The include sits directly under the root view at index 0, and its binding is stored in
        // slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {1},
            new int[] {com.coloros.backuprestore.R.layout.appbar_with_divider_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tv_layout, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.incompatible_title, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.incompatible_summary, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.qrcode, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.incompatible_layout, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.incompatible_view_background_export, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_title_export, 8);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_summary_export, 9);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_way1_export, 10);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_way2_export, 11);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.retry_btn, 12);
    }
    @Nullable
    public final com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding appBarLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MelsaRenIncompatibleTipsLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    public MelsaRenIncompatibleTipsLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed fields, so no child object is watched for changes; each slot is cast
        // to the type the superclass expects, for example slot 12 to the button and slot 2 to the
        // percent-width layout.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (com.garberex.appcompat.button.COUIButton) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout) bindings[2]
            );
        // The included layout's binding is kept here and registered as a contained binding so it
        // is tied to this parent.
        this.appBarLayout = (com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) bindings[1];
        setContainedBinding(this.appBarLayout);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Field initializers have run by this point, so the invalidateAll call below overwrites
        // the all-ones initial flags with 0x1 and schedules the first rebind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag this binding uses; any non-zero value means a rebind is
                // pending.
                mDirtyFlags = 0x1L;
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
        // Pending work in the included app bar counts as pending work here.
        if (appBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports true for every variable id.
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
        // No fields are observed, so a change notification never marks this binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The only binding work is running the included app bar's pending bindings.
        androidx.databinding.ViewDataBinding.executeBindingsOn(appBarLayout);
    }
    // pending-rebind flags; all bits set until the first executeBindings
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
