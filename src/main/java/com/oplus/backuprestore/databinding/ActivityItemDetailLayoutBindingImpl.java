/*
 * Maps the item-detail layout into thirteen slots and hands them to the parent. The root and a
 * percent-width linear container are found by tag, the select-all row comes from an include, and
 * ten views are found by id. The select-all binding is both a contained child and local field 0. A
 * full change in it sets bit 0x1 of the dirty flag, while invalidateAll sets bit 0x2.
 * executeBindings clears the flags and only runs the child's bindings, since this layout binds no
 * expressions of its own.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import com.oplus.backuprestore.R;

public class ActivityItemDetailLayoutBindingImpl extends ActivityItemDetailLayoutBinding  {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 1, the inner container, holds an include of item_select_all whose binding goes to
        // slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(1, 
            new String[] {"item_select_all"},
            new int[] {2},
            new int[] {R.layout.item_select_all});
        sViewsWithIds = new android.util.SparseIntArray();
        // These ids map to slots 3 through 12 in this order, and the constructor reads them back
        // by these numbers.
        sViewsWithIds.put(R.id.appBarLayout, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.recycler_view, 5);
        sViewsWithIds.put(R.id.top_view, 6);
        sViewsWithIds.put(R.id.detail_group_title, 7);
        sViewsWithIds.put(R.id.detail_not_recommend_tips_layout, 8);
        sViewsWithIds.put(R.id.hot_tip_icon, 9);
        sViewsWithIds.put(R.id.detail_not_recommend_tips, 10);
        sViewsWithIds.put(R.id.bottom_divider, 11);
        sViewsWithIds.put(R.id.assert_button, 12);
    }
    // views
    @androidx.annotation.NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @androidx.annotation.NonNull
    public final com.garberex.appcompat.grid.COUIPercentWidthLinearLayout mboundView11;

    public ActivityItemDetailLayoutBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Fills a thirteen-element array once from the inflated tree.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    public ActivityItemDetailLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observer slot 0 for the select-all binding. The
        // remaining arguments are slots cast in the parent's parameter order; for example, slot 12
        // becomes assertButton.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.COUIDividerAppBarLayout) bindings[3]
            , (com.garberex.appcompat.button.COUIButton) bindings[12]
            , (android.view.View) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (com.oplus.foundation.activity.view.TransferRecyclerView) bindings[5]
            , (com.oplus.backuprestore.databinding.ItemSelectAllBinding) bindings[2]
            , (com.garberex.appcompat.toolbar.COUIToolbar) bindings[4]
            , (com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The two views found by tag have their mapping tags cleared once they are placed.
        this.mboundView0.setTag(null);
        // Slot 1 is the percent-width linear container that hosts the select-all include.
        this.mboundView11 = (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[1];
        this.mboundView11.setTag(null);
        // Makes the select-all binding a child so lifecycle changes and executeBindingsOn reach
        // it.
        setContainedBinding(this.selectAllContainer);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the whole-binding bit; assigning it drops any 0x1 already recorded, so
                // flags of 0x3 become 0x2.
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
        // Reports pending work if this binding's flags are nonzero or if the select-all binding
        // reports pending work.
        if (selectAllContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        // There are no variables, so the arguments are ignored and true is returned for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        selectAllContainer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the select-all binding, is handled; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeSelectAllContainer((com.oplus.backuprestore.databinding.ItemSelectAllBinding) object, fieldId);
        }
        return false;
    }
    /**
     * For fieldId 0 this ORs in bit 0x1 and returns true, so flags of 0x2 become 0x3. For any
     * other fieldId, such as 5, the flags stay unchanged and false is returned.
     */
    public final boolean onChangeSelectAllContainer(com.oplus.backuprestore.databinding.ItemSelectAllBinding SelectAllContainer, int fieldId) {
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
            // The flags are set to 0 under the lock before the child runs, so every bit set so far
            // is consumed by this pass.
            mDirtyFlags = 0;
        }
        // Runs the select-all binding's pending work; this layout has nothing else to bind.
        executeBindingsOn(selectAllContainer);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): selectAllContainer
        flag 1 (0x2L): null
    flag mapping end*/
}
