/*
 * Concrete binding for phone_clone_main_fragment, where the root relative layout is also exposed
 * as selectOldPhoneRoot and the app bar layout is included directly under it. It maps the tree
 * into seven slots and hands them to the abstract parent. It watches the included app bar binding
 * as local field 0: a change reported there sets bit 0 of mDirtyFlags, and invalidateAll sets bit
 * 1. It pushes no values into its own views; executeBindings clears the flags and runs the app
 * bar's pending bindings.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MelsaRenMainFragmentBindingImpl extends MelsaRenMainFragmentBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven slots: 0 for the root, 1 for the app bar binding, and 2 to 6 for the views listed
        // by id below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {1},
            new int[] {com.coloros.backuprestore.R.layout.appbar_with_divider_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tv_layout, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.main_page_anim_view, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.select_phone_type_layout, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tv_main_tips, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tv_sub_tips, 6);
    }

    public MelsaRenMainFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public MelsaRenMainFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field, index 0, for the app bar binding; slot 0 is the root itself and
        // becomes selectOldPhoneRoot.
        super(bindingComponent, root, 1
            , (com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) bindings[1]
            , (com.airbnb.lottie.LottieAnimationView) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // appBarLayout was assigned by the superclass constructor, so it can be registered here as
        // a contained child.
        setContainedBinding(this.appBarLayout);
        this.selectOldPhoneRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones initial value with bit 1 only, so a later change from
                // the app bar adds bit 0, giving 0x3.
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
        if (appBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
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
                // Only local field 0 exists; any other id returns false and leaves the flags
                // untouched.
                return onChangeAppBarLayout((com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppBarLayout(com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding AppBarLayout, int fieldId) {
        // Field id 0 from the app bar sets bit 0 and returns true so the change triggers a rebind;
        // other field ids are ignored.
        switch (fieldId) {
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
            // Both bits are cleared first, so a change reported while the app bar runs its
            // bindings leaves a fresh flag behind.
            mDirtyFlags = 0;
        }
        androidx.databinding.ViewDataBinding.executeBindingsOn(appBarLayout);
    }
    // bit 0: app bar binding changed; bit 1: full rebind requested
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
