package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.clone.notice.CloneHistoryItem;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.backuprestore.R;

/**
 * Unlike the other bindings here, this layout declares two variables, item and editMode.
 */
public abstract class ItemHistoryBinding extends ViewDataBinding {
    @NonNull
    public final COUICheckBox historyCheckbox;

    @NonNull
    public final TextView historyTime;

    @NonNull
    public final TextView historyTitle;

    /**
     * May be null. It is assigned through the subclass's setItem.
     */
    @Bindable
    protected CloneHistoryItem mItem;

    /**
     * Defaults to false until setEditMode is called.
     */
    @Bindable
    protected boolean mEditMode;

    protected ItemHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount, COUICheckBox historyCheckbox, TextView historyTime, TextView historyTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.historyCheckbox = historyCheckbox;
        this.historyTime = historyTime;
        this.historyTitle = historyTitle;
    }

    /**
     * Abstract so the concrete class can store the value, mark it dirty and schedule a rebind.
     */
    public abstract void setItem(@Nullable CloneHistoryItem item);

    @Nullable
    public CloneHistoryItem getItem() {
        return mItem;
    }

    public abstract void setEditMode(boolean editMode);

    public boolean getEditMode() {
        return mEditMode;
    }

    /**
     * There is no single-argument overload, so callers must pass a parent and an attach flag.
     */
    @NonNull
    public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ItemHistoryBinding>inflateInternal(inflater, R.layout.item_history, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of item_history.
     */
    public static ItemHistoryBinding bind(@NonNull View view) {
        return (ItemHistoryBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_history);
    }
}
