/*
 * Concrete binding for phone_clone_select_all_layout. Its tree is mapped into ten slots: the
 * percent-width layout in slot 1 hosts the included item_select_all binding in slot 2, and the
 * remaining views are found by id. The nested select-all binding is adopted as a child and watched
 * as local field 0; a change there sets bit 0 of mDirtyFlags, and invalidateAll sets bit 1.
 * executeBindings assigns nothing to its own views and only runs the select-all binding's pending
 * work. Pending checks, invalidation and the lifecycle owner are passed down to that child.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MelsaRenSelectAllLayoutBindingImpl extends MelsaRenSelectAllLayoutBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ten slots: 0 for the root, 1 for the include's parent layout, 2 for the select-all
        // binding, and 3 to 9 for the id-tagged views.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        // The include is nested in the view at slot 1, not in the root, so tvLayout is located
        // through the include table rather than by id.
        sIncludes.setIncludes(1, 
            new String[] {"item_select_all"},
            new int[] {2},
            new int[] {com.oplus.backuprestore.R.layout.item_select_all});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.main_title, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.main_title_tips, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.divider_view, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.recycler_view, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.bottom_divider, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.start_button_layout, 8);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.next_button, 9);
    }
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public MelsaRenSelectAllLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public MelsaRenSelectAllLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field for the nested select-all binding; slot 1 is passed in as tvLayout,
        // and slot 0 is kept below as mboundView0.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[7]
            , (com.oplus.foundation.activity.view.DividerView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.garberex.appcompat.button.COUIButton) bindings[9]
            , (com.oplus.foundation.activity.view.TransferRecyclerView) bindings[6]
            , (com.oplus.backuprestore.databinding.ItemSelectAllBinding) bindings[2]
            , (android.widget.RelativeLayout) bindings[8]
            , (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Both the root and tvLayout carried binding tags used during mapping, so both tags are
        // cleared once mapping is done.
        this.mboundView0.setTag(null);
        setContainedBinding(this.selectAllContainer);
        this.tvLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 alone replaces the all-ones initial value; the nested binding is then
                // invalidated too, so the whole tree rebinds.
                mDirtyFlags = 0x2L;
        }
        selectAllContainer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending nested select-all binding makes this binding report pending work even when its
        // own flags are zero.
        if (selectAllContainer.hasPendingBindings()) {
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
        selectAllContainer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSelectAllContainer((com.oplus.backuprestore.databinding.ItemSelectAllBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSelectAllContainer(com.oplus.backuprestore.databinding.ItemSelectAllBinding SelectAllContainer, int fieldId) {
        // Field id 0 sets bit 0 and asks for a rebind by returning true; other ids change nothing.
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
            mDirtyFlags = 0;
        }
        // No values are assigned to this layout's own views.
        androidx.databinding.ViewDataBinding.executeBindingsOn(selectAllContainer);
    }
    // bit 0: select-all binding changed; bit 1: full rebind requested
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
