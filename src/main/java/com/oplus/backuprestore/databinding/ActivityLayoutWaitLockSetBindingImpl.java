/*
 * Maps the wait-lock-set layout into six slots: the root relative layout, the included app bar's
 * binding, and four views found by id. The constructor passes these to the parent in its parameter
 * order. The app bar binding is both a contained child and observed local field 0. A full change
 * in it ORs bit 0x1 into the dirty flag, while invalidateAll sets bit 0x2. Executing only clears
 * the flags and runs the app bar's own bindings.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

public class ActivityLayoutWaitLockSetBindingImpl extends ActivityLayoutWaitLockSetBinding  {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0, the root, holds the appbar_with_divider_layout include, whose binding lands in
        // slot 1 and becomes appBarLayout.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {1},
            new int[] {com.coloros.backuprestore.R.layout.appbar_with_divider_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        // These ids map to slots 2 through 5; for example, the cancel button is slot 5.
        sViewsWithIds.put(com.oplus.backuprestore.R.id.wait_lock_set_content, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.wait_lock_set_title, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.wait_lock_set_anim, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.cancel_wait_lock_set_button, 5);
    }
    // views
    @androidx.annotation.NonNull
    public final android.widget.RelativeLayout mboundView0;

    public ActivityLayoutWaitLockSetBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Fills a six-element array once from the inflated root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public ActivityLayoutWaitLockSetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 gives the app bar binding observer slot 0; slots 1, 5, 4, 2 and
        // 3 follow the parent's parameter order.
        super(bindingComponent, root, 1
            , (com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) bindings[1]
            , (com.garberex.appcompat.button.COUIButton) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (com.garberex.appcompat.grid.COUIPercentWidthRelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root was found by its mapping tag, which is cleared once the root is placed.
        this.mboundView0.setTag(null);
        // Registers the app bar binding as a child so lifecycle changes and executeBindingsOn
        // reach it.
        setContainedBinding(this.appBarLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment sets only the whole-binding bit 0x2 and drops any 0x1 already
                // recorded.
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
        // Reports pending work if this binding's flags are nonzero or if the app bar binding has
        // pending work.
        if (appBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        // There are no variables, so any id and value are ignored and true is returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the app bar binding; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeAppBarLayout((com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) object, fieldId);
        }
        return false;
    }
    /**
     * For fieldId 0 this ORs in bit 0x1 and returns true, so flags of 0x2 become 0x3. Any other
     * fieldId changes nothing and returns false.
     */
    private boolean onChangeAppBarLayout(com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding AppBarLayout, int fieldId) {
        // field id 0 means all properties changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Both bits are zeroed under the lock before the child runs.
            mDirtyFlags = 0;
        }
        // The app bar binding is the only part with bindings to run.
        executeBindingsOn(appBarLayout);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appBarLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
