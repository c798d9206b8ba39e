/*
 * Builds the permission title binding, where the root view is itself the title TextView. With no
 * includes and no id map, mapBindings is asked for a single slot, the root, which becomes
 * permTitle. The layout binds nothing from code, so the dirty flag only marks a requested rebind,
 * and executeBindings clears it.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class MarketDistAppPermListTitleLayoutBindingImpl extends MarketDistAppPermListTitleLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Every bit is set until the constructor's invalidateAll sets it to 1.
     */
    public long mDirtyFlags = -1L;

    public MarketDistAppPermListTitleLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                                       @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    public MarketDistAppPermListTitleLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[0]
        );
        // permTitle is the root, so this clears the tag that let mapBindings find it. setRootTag
        // then stores the binding on that same view, so this order must be kept.
        this.permTitle.setTag(null);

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
