/*
 * This concrete binding for the section header layout finds the root COUIPercentWidthLinearLayout
 * at slot 0 and the title TextView at slot 1. The title is found through the id table built in the
 * static block. No variables are bound, so the only state is mDirtyFlags, which invalidateAll sets
 * and executeBindings clears under the instance lock.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.oplus.backuprestore.R;

public class ItemHistorySectionHeaderBindingImpl extends ItemHistorySectionHeaderBinding {
    public ItemHistorySectionHeaderBindingImpl(@Nullable DataBindingComponent _bindingComponent, @NonNull View _root) {
        // Requests two slots: the root at index 0 and sectionTitle at index 1. The static fields
        // read here are initialised before any instance exists, even though they are declared
        // further down.
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 2, sIncludes, sViewsWithIds));
    }

    public ItemHistorySectionHeaderBindingImpl(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
        // Slot 1 becomes the title passed to the base class; slot 0 is kept locally as
        // mboundView0.
        super(_bindingComponent, _root, 0, (TextView) _bindings[1]);
        // 属性赋值
        this.mboundView0 = (COUIPercentWidthLinearLayout) _bindings[0];
        // Clears the tag that mapBindings read on the root. The title is found by id, so its tag
        // is left alone.
        this.mboundView0.setTag(null);
        // 根视图绑定
        setRootTag(_root);
        // 绑定刷新
        invalidateAll();
    }

    /**
     * Starts at -1 so a pass counts as pending until the first executeBindings.
     */
    public long mDirtyFlags = -1L;

    // 布局层次
    @Nullable
    public static final IncludedLayouts sIncludes = null;

    // 视图ID封装, SparseIntArray, Key为id, Value为绑定下标
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // R.id.section_title maps to slot 1, which matches the (TextView) _bindings[1] cast in the
        // constructor. Changing one side without the other would hand the wrong view to the cast.
        sViewsWithIds.put(R.id.section_title, 1);
    }

    @NonNull
    public final COUIPercentWidthLinearLayout mboundView0;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so the pass only resets the flag.
            mDirtyFlags = 0L;
        }
    }
}
