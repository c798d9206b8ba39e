/*
 * Binds the data migration layout. A static table assigns each id'd view a slot from 1 to 18, and
 * mapBindings walks the root once to fill a 19-entry array. The constructor casts each slot and
 * passes it to the superclass in its parameter order. No expressions or variables exist, so the
 * dirty flag only tracks whether a rebind is pending.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public class IncludeDataMigrationBindingImpl extends IncludeDataMigrationBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Holds the layout's root view, taken from slot 0 because the root has no entry in
     * sViewsWithIds.
     */
    @NonNull
    public final LinearLayout rootLayout;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the indexes the constructor reads; for example, this first
        // entry is slot 1 and becomes the eleventh view argument of the superclass constructor.
        sViewsWithIds.put(R.id.oplus_device, 1);
        sViewsWithIds.put(R.id.oplus_device_img, 2);
        sViewsWithIds.put(R.id.oplus_device_text, 3);
        sViewsWithIds.put(R.id.item_divider_oplus, 4);
        sViewsWithIds.put(R.id.other_device, 5);
        sViewsWithIds.put(R.id.other_device_img, 6);
        sViewsWithIds.put(R.id.other_device_text, 7);
        sViewsWithIds.put(R.id.item_divider_other, 8);
        sViewsWithIds.put(R.id.apple_device, 9);
        sViewsWithIds.put(R.id.apple_device_img, 10);
        sViewsWithIds.put(R.id.apple_device_text, 11);
        sViewsWithIds.put(R.id.item_divider_apple, 12);
        sViewsWithIds.put(R.id.harmony_device, 13);
        sViewsWithIds.put(R.id.harmony_device_img, 14);
        sViewsWithIds.put(R.id.harmony_device_text, 15);
        sViewsWithIds.put(R.id.rl_cloud, 16);
        sViewsWithIds.put(R.id.iv_cloud, 17);
        sViewsWithIds.put(R.id.tv_cloud, 18);
    }

    public IncludeDataMigrationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nineteen slots cover 18 id'd views plus the root at slot 0; the count must exceed the
        // highest slot, 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    public IncludeDataMigrationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.TextView) bindings[18]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag mapBindings used to find the root; setRootTag then stores this binding on
        // root so it can be looked up from the view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Collapses the all-ones start value to the single bit 1; hasPendingBindings
                // treats any nonzero value as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored and true is returned for every
        // id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only clears the flags, because with no expressions there is nothing to write to the
            // views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
