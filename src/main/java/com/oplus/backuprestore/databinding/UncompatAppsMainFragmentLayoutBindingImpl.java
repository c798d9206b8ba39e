/*
 * Concrete binding for the incompatible-apps main screen. It finds the root view, the included app
 * bar binding and ten views by id, and has no variables or expressions of its own. Its work is to
 * pass on invalidation, pending checks, the lifecycle owner and each bind pass to the included app
 * bar binding. Changes reported by that child set a dirty bit here. The dirty-flag long is locked
 * on this object whenever it is read or written.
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

public class UncompatAppsMainFragmentLayoutBindingImpl extends UncompatAppsMainFragmentLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Sized for all 12 slots. The include attached at layout index 0, the root, goes into slot
        // 1 and is inflated from appbar_with_divider_layout.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {1},
            new int[] {R.layout.appbar_with_divider_layout});
        // Slots 2 to 11 are filled by id lookup, and slot 0 is the root view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.top_layout, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.top_title, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.top_tip, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.hot_tip_icon, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.top_summary, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.divider_view, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.recycler_view, 8);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.bottom_divider, 9);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.bottom_button_layout, 10);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.bottom_button, 11);
    }
    // views
    @NonNull
    public final RelativeLayout mboundView0;

    public UncompatAppsMainFragmentLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public UncompatAppsMainFragmentLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the included app bar binding, which onFieldChange handles as field 0.
        super(bindingComponent, root, 1
            , (com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) bindings[1]
            , (com.garberex.appcompat.button.COUIButton) bindings[11]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.view.View) bindings[9]
            , (com.oplus.foundation.activity.view.DividerView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (com.oplus.foundation.activity.view.TransferRecyclerView) bindings[8]
            , (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Registers the child, so its changes reach onFieldChange and its binds happen under this
        // parent.
        setContainedBinding(this.appBarLayout);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets this binding's flags to the full-invalidate bit, then invalidates the child
                // before requesting a rebind.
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
        // Pending if the child still has unbound work, even when this binding's own flags are
        // clear.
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
        // Gives the included binding the same lifecycle owner, so its observations follow this
        // screen.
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
        // Only field id 0 from the child sets bit 0x1. Any other id returns false, so it triggers
        // no rebind here.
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
        // With no expressions of its own to evaluate, the pass clears the flags and goes straight
        // on to bind the child.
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
