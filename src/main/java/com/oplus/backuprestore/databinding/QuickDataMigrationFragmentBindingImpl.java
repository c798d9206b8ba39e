/*
 * Binds the data-migration fragment layout to typed view fields and keeps one included sub-layout
 * in step with it. The static tables guide mapBindings in filling an eleven-slot array. The
 * constructor hands that array to the parent's fields, then links the include and marks everything
 * dirty. mDirtyFlags is the shared state: invalidateAll and onFieldChange set bits, and
 * hasPendingBindings reads them plus the include's own state. executeBindings clears the bits and
 * runs the include's pending work.
 */
package com.oplus.backuprestore.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.backuprestore.R;

public class QuickDataMigrationFragmentBindingImpl extends QuickDataMigrationFragmentBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 1 holds an include whose root lands in slot 3 and is inflated from
        // include_data_migration, which is why bindings[3] is cast to that binding type.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(1,
            new String[] {"include_data_migration"},
            new int[] {3},
            new int[] {R.layout.include_data_migration});
        // These views are located by resource id rather than by tag; for example
        // btn_bottom_control_right fills slot 10, which is later cast to a button.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.include_top_skip, 2);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.tv_summery, 5);
        sViewsWithIds.put(R.id.percent_layout, 6);
        sViewsWithIds.put(R.id.list_layout, 7);
        sViewsWithIds.put(R.id.button_layout, 8);
        sViewsWithIds.put(R.id.btn_bottom_control_left, 9);
        sViewsWithIds.put(R.id.btn_bottom_control_right, 10);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.LinearLayout mboundView1;

    public QuickDataMigrationFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public QuickDataMigrationFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // One local field slot is reserved, and onFieldChange case 0 uses it for the include.
        super(bindingComponent, root, 1
            , (com.garberex.appcompat.button.COUIButton) bindings[9]
            , (com.garberex.appcompat.button.COUIButton) bindings[10]
            , (com.garberex.appcompat.button.COUIButtonLayout) bindings[8]
            , (com.oplus.backuprestore.databinding.IncludeDataMigrationBinding) bindings[3]
            , (android.view.View) bindings[2]
            , (androidx.core.widget.NestedScrollView) bindings[7]
            , (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // Makes this binding the include's container, so the include's rebind requests go through
        // this one.
        setContainedBinding(this.includeDataMigration);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that was used to locate the view during mapping.
        this.rootLayout.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Must come after every field is set, since it touches includeDataMigration.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means full invalidation; assigning rather than OR-ing drops any earlier
                // bits.
                mDirtyFlags = 0x2L;
        }
        includeDataMigration.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeDataMigration.hasPendingBindings()) {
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
                return onIncludeDataMigrationChange((com.oplus.backuprestore.databinding.IncludeDataMigrationBinding) object, fieldId);
        }
        return false;
    }
    private boolean onIncludeDataMigrationChange(com.oplus.backuprestore.databinding.IncludeDataMigrationBinding IncludeDataMigration, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Only fieldId 0 marks the include dirty; any other id returns false and
                    // changes nothing.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includeDataMigration.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Cleared before the include runs, so a change arriving meanwhile sets fresh bits for
            // another pass.
            mDirtyFlags = 0;
        }
        androidx.databinding.ViewDataBinding.executeBindingsOn(includeDataMigration);
        // batch finished
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includeDataMigration
        flag 1 (0x2L): null
    flag mapping end*/
}
