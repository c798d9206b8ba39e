/*
 * Implements the count item binding. The constructor maps the root LinearLayout and the eight row
 * views into a nine-slot array and hands them to the base constructor. It then attaches itself to
 * the root and schedules a rebind. No variables exist, so executeBindings only resets the dirty
 * flag.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public class ItemMelsaRenCompleteCountBindingImpl extends ItemMelsaRenCompleteCountBinding  {

            
            

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The success row takes slots 1 to 4 and the failure row slots 5 to 8, each in the order
        // container, title, number, arrow. Slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.complete_success_item, 1);
        sViewsWithIds.put(R.id.complete_success_item_title, 2);
        sViewsWithIds.put(R.id.complete_success_item_number, 3);
        sViewsWithIds.put(R.id.complete_success_item_arrow, 4);
        sViewsWithIds.put(R.id.complete_fail_item, 5);
        sViewsWithIds.put(R.id.complete_fail_item_title, 6);
        sViewsWithIds.put(R.id.complete_fail_item_number, 7);
        sViewsWithIds.put(R.id.complete_fail_item_arrow, 8);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public ItemMelsaRenCompleteCountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count of 9 must equal the highest slot in sViewsWithIds plus one; a smaller
        // count would leave views out of the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public ItemMelsaRenCompleteCountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor wants failure views first, so the arguments run in the order 5, 8,
        // 7, 6, 1, 4, 3, 2. For example, completeFailItemNumber receives bindings[7], the slot
        // mapped to R.id.complete_fail_item_number.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (com.garberex.appcompat.textview.COUITextView) bindings[7]
            , (com.garberex.appcompat.textview.COUITextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (com.garberex.appcompat.textview.COUITextView) bindings[3]
            , (com.garberex.appcompat.textview.COUITextView) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            // Only the flag is cleared here because there are no expressions to evaluate; after
            // this, hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
