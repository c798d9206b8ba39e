/*
 * Holds a typed reference to the one COUIRecyclerView in the item_history_report_list layout, plus
 * static factories that produce this binding. Every factory ends in one of two ViewDataBinding
 * calls, each given R.layout.item_history_report_list: bind wraps a view that already exists, and
 * inflateInternal creates a new view tree. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). Callers therefore normally use bindView, inflateLayout or
 * inflateLayoutAttached.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.oplus.backuprestore.R;

public abstract class ItemHistoryReportListBinding extends ViewDataBinding {
    @NonNull
    public final COUIRecyclerView historyReportList;

    /**
     * Only forwards the local field count to ViewDataBinding and stores the list view it is given.
     * Nothing is looked up here; the caller must already have found the view in the tree.
     */
    public ItemHistoryReportListBinding(Object _bindingComponent, View _root, int _localFieldCount, COUIRecyclerView historyReportItemListView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.historyReportList = historyReportItemListView;
    }

    public static ItemHistoryReportListBinding bindView(@NonNull View _root) {
        return bindViewWithComponent(_root, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemHistoryReportListBinding bindViewWithComponent(@NonNull View _root, @Nullable Object _bindingComponent) {
        // The cast relies on bind producing a binding of this type for the layout id passed here.
        return (ItemHistoryReportListBinding) bind(_bindingComponent, _root, R.layout.item_history_report_list);
    }

    @NonNull
    public static ItemHistoryReportListBinding inflateLayout(@NonNull LayoutInflater _inflater) {
        // Goes through the detached inflate path, so the new root has no parent.
        return inflateLayoutWithComponent(_inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemHistoryReportListBinding inflateLayoutAttached(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _root, boolean _attachToRoot) {
        return inflateLayoutAttachedWithComponent(_inflater, _root, _attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemHistoryReportListBinding inflateLayoutAttachedWithComponent(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _root, boolean _attachToRoot, @Nullable Object _bindingComponent) {
        return (ItemHistoryReportListBinding) inflateInternal(_inflater, R.layout.item_history_report_list, _root, _attachToRoot, _bindingComponent);
    }

    @Deprecated
    @NonNull
    public static ItemHistoryReportListBinding inflateLayoutWithComponent(@NonNull LayoutInflater _inflater, @Nullable Object _bindingComponent) {
        // A null parent with attachToRoot false means the returned root is not added to any
        // ViewGroup and gets no layout params from one.
        return (ItemHistoryReportListBinding) inflateInternal(_inflater, R.layout.item_history_report_list, null, false, _bindingComponent);
    }
}
