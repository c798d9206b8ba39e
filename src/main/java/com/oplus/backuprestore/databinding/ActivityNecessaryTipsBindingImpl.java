/*
 * Concrete binding for the necessary-tips screen: it locates the views of an inflated tree into a
 * 13-slot array, passes them to the superclass, and tracks pending work in a dirty-flag word. The
 * only observed state is the included app bar binding, whose changes set flag 0x1, while
 * invalidateAll sets 0x2 and also invalidates the include. executeBindings clears the flags and
 * then runs the include's pending bindings, so this layout binds no data of its own.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityNecessaryTipsBindingImpl extends ActivityNecessaryTipsBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root LinearLayout, and its include is stored in slot 1; the size 13
        // matches the count handed to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {1},
            new int[] {com.coloros.backuprestore.R.layout.appbar_with_divider_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 2 to 12 hold views found by id; for example tips_one_subtitle lands in slot 6,
        // which the constructor casts and passes as tipsOneSubtitle.
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_title, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_one_container, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_one_number, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_one_title, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_one_subtitle, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_two_container, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_two_number, 8);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_two_title, 9);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_two_subtitle, 10);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tips_subtitle, 11);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.button_ok, 12);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public ActivityNecessaryTipsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root tree once and fills the array using sIncludes and
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    public ActivityNecessaryTipsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 declares one observed local field, the app bar binding at local field id 0; the
        // slots are passed in the superclass parameter order, not slot order.
        super(bindingComponent, root, 1
            , (com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) bindings[1]
            , (com.garberex.appcompat.button.COUIButton) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            );
        // Registers the include as contained in this binding, so its rebinds are driven from here.
        setContainedBinding(this.appBarLayout);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, which lets the bind factories return it for that
        // view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 1 marks everything invalid; the include is invalidated as well before a
                // rebind is scheduled.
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
        // Pending work in the include counts as pending work for this binding.
        if (appBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so every id is reported as set and the value is not kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the app bar binding counted by the constructor's 1; any other
                // id is ignored.
                return handleAppBarLayoutChange((com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean handleAppBarLayoutChange(com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding AppBarLayout, int fieldId) {
        switch (fieldId) {
            // Only field id 0 sets flag 0x1 and returns true, which asks for a rebind; any other
            // field id changes nothing.
            case 0 :
            {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the include observes the same lifecycle owner as this binding.
        appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the include runs, so a change that arrives
            // during that pass sets a fresh flag and leads to another rebind.
            mDirtyFlags = 0;
        }
        androidx.databinding.ViewDataBinding.executeBindingsOn(appBarLayout);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appBarLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
