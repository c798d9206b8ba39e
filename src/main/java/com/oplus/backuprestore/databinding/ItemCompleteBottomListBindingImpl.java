/*
 * Concrete binding for item_complete_bottom_list, with no variables and no binding expressions. It
 * locates the six child views by id and hands them, with the root in slot 0, to the superclass
 * constructor. The dirty flag only records that the first pass has not yet run, and
 * executeBindings clears it without touching any view.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public class ItemCompleteBottomListBindingImpl extends ItemCompleteBottomListBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 1 to 6 plus the root in slot 0 make the 7 slots passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.transfer_result_icon, 1);
        sViewsWithIds.put(R.id.transfer_result_desc, 2);
        sViewsWithIds.put(R.id.transfer_result_title, 3);
        sViewsWithIds.put(R.id.transfer_result_summary, 4);
        sViewsWithIds.put(R.id.transfer_result_right_arrow_icon, 5);
        sViewsWithIds.put(R.id.item_divider, 6);
    }

    public long mDirtyFlags = -1L;

    public ItemCompleteBottomListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public ItemCompleteBottomListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[6]
            , (ConstraintLayout) bindings[0]
            , (LinearLayoutCompat) bindings[2]
            , (ImageView) bindings[1]
            , (ImageView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            );
        // Only the root's tag is cleared, because the child views were found through
        // sViewsWithIds.
        this.cardContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because the full refresh is the only case.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every id as handled and stores nothing.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There is nothing to push into views, so a pass only marks the binding clean and
            // hasPendingBindings turns false.
            mDirtyFlags = 0;
        }
    }
}
