/*
 * This concrete binding for the hot tips layout maps three views: the root ConstraintLayout at
 * slot 0, and the icon and text at slots 1 and 2, which are found by id. The layout binds no
 * variables. The only state is mDirtyFlags: invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports it, all under the instance lock.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public class ItemHotTipsBindingImpl extends ItemHotTipsBinding {
    /**
     * Starts at -1 so hasPendingBindings is true from construction until the first pass.
     */
    public long mDirtyFlags = -1L;

    // 布局层次
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    // 视图ID封装, SparseIntArray, Key为id, Value为绑定下标
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // hot_tip_icon goes to slot 1 and hot_tips to slot 2. Slot 0 is the root, so the table
        // needs no entry for it.
        sViewsWithIds.put(R.id.hot_tip_icon, 1);
        sViewsWithIds.put(R.id.hot_tips, 2);
    }

    public ItemHotTipsBindingImpl(@Nullable DataBindingComponent _bindingComponent, @NonNull View _root) {
        // Three slots: the root plus the two ids above.
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 3, sIncludes, sViewsWithIds));
    }

    public ItemHotTipsBindingImpl(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
        // Slots 1, 2 and 0 feed the icon, text and layout parameters. The layout is the root,
        // which is why only its tag is cleared below.
        super(_bindingComponent, _root, 0, (AppCompatImageView) _bindings[1], (TextView) _bindings[2], (ConstraintLayout) _bindings[0]);
        // 属性赋值
        this.hotTipsLayout.setTag(null);
        // 根视图绑定
        setRootTag(_root);
        // 绑定刷新
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1;
        }
        // Requested after the flag is set, so the scheduled pass sees pending work.
        requestRebind();
    }

    // 是否存在未执行的绑定数据
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    // 按变量ID设置绑定变量
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    // 字段改变时回调
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Nothing is bound; the pass only clears the flag.
            mDirtyFlags = 0L;
        }
    }
}
