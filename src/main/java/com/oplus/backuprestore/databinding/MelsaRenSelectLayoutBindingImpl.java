/*
 * Wires the select screen's layout to three included bindings (select-all, large head text and app
 * bar) without evaluating any expressions of its own. A four-bit dirty mask records pending work:
 * bits 0x1, 0x2 and 0x4 are set when an include reports a change, and 0x8 is set on a full
 * invalidation. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each
 * handle this binding first and then pass the same call to every include. executeBindings clears
 * the mask and then runs each include's pending bindings.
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

import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public class MelsaRenSelectLayoutBindingImpl extends MelsaRenSelectLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    static {
        // Four binding slots. Slot 0 is the root, and slots 1 to 3 take the includes in the listed
        // order: select-all in 1, large head text in 2 and app bar in 3.
        includedLayouts = new ViewDataBinding.IncludedLayouts(4);
        includedLayouts.setIncludes(0, new String[]{"phone_clone_select_all_layout", "large_head_text_group_layout", "appbar_with_divider_layout"},
                new int[]{1, 2, 3}, new int[]{R.layout.phone_clone_select_all_layout, R.layout.large_head_text_group_layout, com.coloros.backuprestore.R.layout.appbar_with_divider_layout});
    }

    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        // No views outside the includes are looked up by id, so mapBindings fills only the root
        // and include slots.
        viewIdMap = null;
    }

    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Starts at -1 with every bit set, until the constructor's invalidateAll replaces it with 0x8.
     */
    public long mDirtyFlags = -1L;

    public MelsaRenSelectLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
    }
    public MelsaRenSelectLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 3 matches the three ids handled in onFieldChange. The casts
        // read slots 1, 3 and 2 so that they fit the base constructor's parameter order rather
        // than the include order.
        super(bindingComponent, root, 3
                , (MelsaRenSelectAllLayoutBinding) bindings[1]
                , (AppbarWithDividerLayoutBinding) bindings[3]
                , (LargeHeadTextGroupLayoutBinding) bindings[2]
            );
        // Registering each include as contained forwards its rebind requests through this binding.
        setContainedBinding(this.selectAllLayout);
        setContainedBinding(this.appBarLayout);
        setContainedBinding(this.largeTextGroup);
        this.rootLayout = (RelativeLayout) bindings[0];
        // The tag on rootLayout is cleared, and setRootTag then stores this binding on the root
        // view so it can be found from that view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the full-invalidation bit, which drops any per-include
                // bits. Each include is then invalidated before a single rebind is requested.
                mDirtyFlags = 0x8L;
        }
        selectAllLayout.invalidateAll();
        largeTextGroup.invalidateAll();
        appBarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are read under the lock. The includes are queried afterwards without it,
            // and the first one with pending work ends the check.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (selectAllLayout.hasPendingBindings()) {
            return true;
        }
        if (largeTextGroup.hasPendingBindings()) {
            return true;
        }
        if (appBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored, and every variableId is reported as handled.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids 0, 1 and 2 map to largeTextGroup, appBarLayout and selectAllLayout. Any other
        // id returns false and sets no bit.
        switch (localFieldId) {
            case 0 :
                return onChangeLargeTextGroup((LargeHeadTextGroupLayoutBinding) object, fieldId);
            case 1 :
                return onChangeAppBarLayout((AppbarWithDividerLayoutBinding) object, fieldId);
            case 2 :
                return onChangeAllSelectLayout((MelsaRenSelectAllLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLargeTextGroup(LargeHeadTextGroupLayoutBinding LargeTextGroup, int fieldId) {
        // Only field id 0 counts as a change. It ORs in 0x1, so a mask of 0x4 becomes 0x5.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppBarLayout(AppbarWithDividerLayoutBinding AppBarLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeAllSelectLayout(MelsaRenSelectAllLayoutBinding AllSelectLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        selectAllLayout.setLifecycleOwner(lifecycleOwner);
        largeTextGroup.setLifecycleOwner(lifecycleOwner);
        appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the includes run, so a change raised while they execute
            // sets fresh bits and is not lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(selectAllLayout);
        executeBindingsOn(largeTextGroup);
        executeBindingsOn(appBarLayout);
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): largeTextGroup
        flag 1 (0x2L): appBarLayout
        flag 2 (0x4L): selectAllLayout
        flag 3 (0x8L): null
    flag mapping end*/
}
