/*
 * Builds the permission list item binding. mapBindings finds three slots: the RelativeLayout root
 * in slot 0, and the group and description text views in slots 1 and 2 by id. Slot 2 goes to
 * permDesc and slot 1 to permGroup, following the superclass parameter order. No variables or
 * observed fields exist, so the dirty flag only marks a requested rebind.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public class MarketDistAppPermListItemLayoutBindingImpl extends MarketDistAppPermListItemLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.perm_group, 1);
        sViewsWithIds.put(R.id.perm_desc, 2);
    }
    @NonNull
    public final android.widget.RelativeLayout rootLayout;

    /**
     * Every bit is set until the constructor's invalidateAll sets it to 1, so hasPendingBindings
     * is true from construction.
     */
    public long mDirtyFlags = -1L;

    public MarketDistAppPermListItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                                      @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public MarketDistAppPermListItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag mapBindings used to find the root, before setRootTag puts this binding on
        // it.
        this.rootLayout.setTag(null);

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
            // No expressions are bound, so resetting the flag completes the rebind.
            mDirtyFlags = 0;
        }
    }
}
