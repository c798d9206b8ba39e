/*
 * Concrete binding for the new-phone connect layout: it fills eight slots, one of them holding an
 * include nested in the scroll view, and it has no variables. The constructor casts the slots into
 * the parent's fields, links the include and marks everything dirty. mDirtyFlags is set by
 * invalidateAll and onFieldChange and cleared by executeBindings, which then runs the include's
 * pending bindings. hasPendingBindings checks both this binding and the include.
 */
package com.oplus.backuprestore.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.backuprestore.R;

public class QuickSetupNewPhoneFragmentConnectBindingImpl extends QuickSetupNewPhoneFragmentConnectBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 1, the scroll view, contains the include; the include's root takes slot 2 and is
        // inflated from include_quick_setup_connect.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1,
            new String[] {"include_quick_setup_connect"},
            new int[] {2},
            new int[] {R.layout.include_quick_setup_connect});
        // Ids for the remaining slots 3 to 7; slot 0 is the root layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.primaryTitle, 4);
        sViewsWithIds.put(R.id.subTitle, 5);
        sViewsWithIds.put(R.id.percent_layout, 6);
        sViewsWithIds.put(R.id.manual_connect, 7);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public QuickSetupNewPhoneFragmentConnectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public QuickSetupNewPhoneFragmentConnectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // One local field slot, which onFieldChange case 0 handles as the include. The scroll view
        // comes from slot 1 because it carries a binding tag rather than an id entry.
        super(bindingComponent, root, 1
            , (com.oplus.backuprestore.databinding.IncludeQuickSetupConnectBinding) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (com.garberex.appcompat.toolbar.COUIToolbar) bindings[3]
            );
        // Registers this as the include's container so the include's rebind requests route through
        // this binding.
        setContainedBinding(this.includeQuickSetupConnect);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The scroll view was found by its tag, so that tag is cleared just like the root's.
        this.quickSetupAnimTipsScrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit; the include is invalidated too, so both
                // rebind.
                mDirtyFlags = 0x2L;
        }
        includeQuickSetupConnect.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeQuickSetupConnect.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onIncludeQuickSetupConnectChange((com.oplus.backuprestore.databinding.IncludeQuickSetupConnectBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Reports true only for fieldId 0, after OR-ing in bit 0x1 so that existing bits survive.
     */
    public final boolean onIncludeQuickSetupConnectChange(com.oplus.backuprestore.databinding.IncludeQuickSetupConnectBinding IncludeQuickSetupConnect, int fieldId) {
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
        // Keeps the include on the same lifecycle as this binding.
        includeQuickSetupConnect.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Zeroed under the lock before the include runs, so later changes set new bits.
            mDirtyFlags = 0;
        }
        androidx.databinding.ViewDataBinding.executeBindingsOn(includeQuickSetupConnect);
        // batch finished
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includeQuickSetupConnect
        flag 1 (0x2L): null
    flag mapping end*/
}
