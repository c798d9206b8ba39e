/*
 * Holds the views of the select-all item layout (a LinearLayout root, a text view and a checkbox)
 * and passes them to the abstract binding's fields. The two-argument constructor finds the views
 * through mapBindings, which uses sViewsWithIds to put each id in a fixed slot. The array
 * constructor then casts each slot to its field. The layout has no variables or observed fields,
 * so the dirty flag only records that a rebind was asked for, and executeBindings just clears it.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.backuprestore.R;

public class ItemSelectAllBindingImpl extends ItemSelectAllBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll sets it to 1.
     */
    public long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root and the two ids take slots 1 and 2, which is why mapBindings is asked
        // for 3 slots.
        sViewsWithIds.put(R.id.select_all_text, 1);
        sViewsWithIds.put(R.id.select_all_check, 2);
    }

    public ItemSelectAllBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                    @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    /**
     * Slots are cast in the superclass's parameter order, not slot order: slot 2 (the checkbox)
     * comes before slot 1 (the text).
     */
    public ItemSelectAllBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[0]
                , (COUICheckBox) bindings[2]
                , (TextView) bindings[1]
        );
        this.selectAll.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
