/*
 * This concrete binding for the history report list layout binds no variables. Its whole update
 * cycle is a dirty flag that invalidateAll sets and executeBindings clears, both under the
 * instance lock. The constructor maps a single view, clears its tag, registers the root and
 * schedules a first rebind. hasPendingBindings stays true until a pass has run.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.COUIRecyclerView;

public class ItemHistoryReportListBindingImpl extends ItemHistoryReportListBinding {
    @Nullable
    public static final IncludedLayouts includedLayouts = null;
    @Nullable
    public static final SparseIntArray includedViewIds = null;
    /**
     * Starts at -1, with every bit set, so work counts as pending even before the constructor's
     * invalidateAll.
     */
    public long dirtyFlags = -1L;

    public ItemHistoryReportListBindingImpl(@Nullable DataBindingComponent _bindingComponent, @NonNull View _root) {
        // Asks mapBindings for an array with one slot. Index 0 is the root, which is the recycler
        // view itself.
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 1, includedLayouts, includedViewIds));
    }

    public ItemHistoryReportListBindingImpl(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
        // Passes 0 local fields, since nothing observable is tracked, and casts slot 0 to the list
        // view.
        super(_bindingComponent, _root, 0, (COUIRecyclerView) _bindings[0]);
        // 属性赋值
        this.historyReportList.setTag(null);
        // 根视图绑定
        setRootTag(_root);
        // 绑定刷新
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so a pass only clears the flag and
            // hasPendingBindings turns false.
            dirtyFlags = 0L;
        }
    }

    // 是否存在未执行的绑定数据
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    // 执行绑定所有的属性
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1;
        }
        // The flag is set before requestRebind so the scheduled pass finds work pending.
        requestRebind();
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
}
