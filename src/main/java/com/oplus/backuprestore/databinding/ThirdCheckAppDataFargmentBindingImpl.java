/*
 * Concrete binding for the check app data screen, the only implementation here that wraps an
 * included layout. It maps eleven slots: the root, the included app bar binding and nine
 * identified views. It keeps the app bar binding in step with its own state by forwarding
 * invalidation, pending checks, the lifecycle owner and binding execution to it. A change reported
 * by the included binding sets flag 0x1, so hasPendingBindings stays true until executeBindings
 * clears the flags and runs the included binding's pending work.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.coloros.backuprestore.R;

public class ThirdCheckAppDataFargmentBindingImpl extends ThirdCheckAppDataFargmentBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to the 11 slots; setIncludes records that the view in slot 0 contains one include
        // of appbar_with_divider_layout, whose binding goes to slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {1},
            new int[] {R.layout.appbar_with_divider_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        // Identified views take slots 2 to 10, after the root in slot 0 and the include in slot 1.
        sViewsWithIds.put(com.oplus.backuprestore.R.id.ll_opt_btns, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.btn_to_app_check, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.btn_only_basic, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.ll_backup_item_detail, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tv_select_data, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tv_select_data_desc, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tv_open_check_label, 8);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.title, 9);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.state_text, 10);
    }

    public ThirdCheckAppDataFargmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Requests 11 slots, matching the IncludedLayouts size and the highest slot index 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public ThirdCheckAppDataFargmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the observed field count because the included binding is watched as local
        // field 0; slots are cast in the parent's parameter order, so slot 4 is btnOnlyBasic and
        // slot 3 btnToAppCheck.
        super(bindingComponent, root, 1
            , (com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (com.garberex.appcompat.button.COUIButton) bindings[3]
            , (android.widget.ScrollView) bindings[5]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // Registers the app bar binding as a child before the first invalidateAll, so its changes
        // reach onFieldChange as local field 0.
        setContainedBinding(this.appBarLayout);
        this.rlRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 sits one bit above the app bar's 0x1 and marks a full invalidation; the
                // assignment replaces any earlier flags rather than adding to them.
                mDirtyFlags = 0x2L;
        }
        // The included binding is invalidated as well, so a full rebind also refreshes the app
        // bar.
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
        // Pending work in the included layout counts as pending here, so a caller that checks
        // before executing sees both.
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
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included layout follows the same lifecycle owner as this binding.
        appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the app bar binding registered in the constructor; any other id
                // falls through and returns false.
                return onChangeAppBarLayout((com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppBarLayout(com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding AppBarLayout, int fieldId) {
        switch (fieldId) {
            // 0 stands for a change of all properties of the included layout
            case 0: {
                synchronized(this) {
                        // Marks the app bar flag and returns true so a rebind is requested; any
                        // other fieldId is ignored and returns false.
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
            mDirtyFlags = 0;
        }
        // Flags are cleared first, then the included binding runs its own pending bindings.
        executeBindingsOn(appBarLayout);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appBarLayout
    flag mapping end*/
}
