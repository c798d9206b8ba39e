package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.clone.notice.CloneHistoryItem;
import com.oplus.backuprestore.R;
import com.oplus.melsaren.activity.history.adapter.CloneHistoryRecyclerAdapter;

/**
 * Binding for one history row: the item fills the title, time and checkbox state, and editMode
 * shows or hides the checkbox.
 */
public class ItemHistoryBindingImpl extends ItemHistoryBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Dirty bits: 0x1 item, 0x2 editMode, 0x4 everything. The start value -1 has every bit set, so
     * nothing counts as bound until executeBindings has run.
     */
    private long mDirtyFlags = -1L;

    public ItemHistoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views are mapped: root at 0, title at 1, time at 2, checkbox at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemHistoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (com.garberex.appcompat.checkbox.COUICheckBox) bindings[3], (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[1]);
        ((View) bindings[0]).setTag(null);
        historyCheckbox.setTag(null);
        historyTime.setTag(null);
        historyTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Both masks in executeBindings (0x5, 0x6) contain 0x4, so a full invalidation redraws
            // every view.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids 3 and 1 are the data binding BR ids of item and editMode. Any other id returns
        // false, telling the caller this layout has no such variable.
        if (3 == variableId) {
            setItem((CloneHistoryItem) variable);
        } else if (1 == variableId) {
            setEditMode((Boolean) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setItem(@Nullable CloneHistoryItem item) {
        mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are read and cleared under the lock, so a setter that runs during binding sets
            // fresh bits and asks for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CloneHistoryItem item = mItem;
        if ((dirtyFlags & 0x5L) != 0) {
            CloneHistoryRecyclerAdapter.bindHistoryTitle(historyTitle, item);
            // A null item binds time 0 and an unchecked box.
            CloneHistoryRecyclerAdapter.bindHistoryTime(historyTime, item != null ? item.getStartCloneTime() : 0L);
            CloneHistoryRecyclerAdapter.bindHistoryStatus(historyCheckbox, item != null && item.isChecked());
        }
        if ((dirtyFlags & 0x6L) != 0) {
            historyCheckbox.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        }
    }
}
