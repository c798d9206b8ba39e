/*
 * Concrete binding for the incompatible privacy list screen. It finds the root view, the included
 * app bar binding and five views by id, and defines no variables or expressions of its own.
 * Invalidation, pending checks, the lifecycle owner and each bind pass are passed on to the app
 * bar child. A change the child reports as field 0 sets a dirty bit here, and every access to that
 * bit is locked on this object.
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

public class UncompatPrivacyListFragmentLayoutBindingImpl extends UncompatPrivacyListFragmentLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots. The include attached at the root, index 0, goes into slot 1 and is inflated
        // from appbar_with_divider_layout.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {1},
            new int[] {R.layout.appbar_with_divider_layout});
        // Slots 2 to 6 come from id lookup. divider_view1 fills slot 2, which becomes the
        // dividerView field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.divider_view1, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.recycler_view, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.bottom_divider, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.bottom_button_layout, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.bottom_button, 6);
    }
    // views
    @NonNull
    public final RelativeLayout mboundView0;

    public UncompatPrivacyListFragmentLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public UncompatPrivacyListFragmentLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the app bar child, which onFieldChange handles as field 0.
        super(bindingComponent, root, 1
            , (com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) bindings[1]
            , (com.garberex.appcompat.button.COUIButton) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.view.View) bindings[4]
            , (com.oplus.foundation.activity.view.DividerView) bindings[2]
            , (com.oplus.foundation.activity.view.TransferRecyclerView) bindings[3]
            );
        // Ties the child to this parent, so its changes reach onFieldChange and it binds under
        // this parent.
        setContainedBinding(this.appBarLayout);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Resets the flags to the full-invalidate bit and invalidates the child, so the
                // next pass rebinds both.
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
        // Reports pending work while the child still has unbound work, even if this binding's
        // flags are zero.
        if (appBarLayout.hasPendingBindings()) {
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
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child gets the same lifecycle owner, so its observations follow this screen.
        appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAppBarLayout((com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppBarLayout(com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding AppBarLayout, int fieldId) {
        // Only field id 0 sets bit 0x1 and asks for a rebind. Other ids return false.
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
        // Nothing here needs evaluating, so the flags are cleared and the pass binds the child.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(appBarLayout);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): AppBarLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
