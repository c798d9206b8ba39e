package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.oplus.backuprestore.R;

/**
 * Handles for one transfer row: an icon, a title and a summary. The layout has no variables.
 */
public abstract class ItemCompleteTransferItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView panelItemIcon;

    @NonNull
    public final android.widget.TextView panelItemSummary;

    @NonNull
    public final android.widget.TextView panelItemTitle;

    /**
     * The order is positional: icon, summary, title. The subclass passes slots 1, 2 and 3 in that
     * order.
     */
    protected ItemCompleteTransferItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView panelItemIcon, android.widget.TextView panelItemSummary, android.widget.TextView panelItemTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.panelItemIcon = panelItemIcon;
        this.panelItemSummary = panelItemSummary;
        this.panelItemTitle = panelItemTitle;
    }

    @NonNull
    public static ItemCompleteTransferItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ItemCompleteTransferItemBinding>inflateInternal(inflater, R.layout.item_complete_transfer_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemCompleteTransferItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view must come from item_complete_transfer_item.
     */
    public static ItemCompleteTransferItemBinding bind(@NonNull View view) {
        return (ItemCompleteTransferItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_complete_transfer_item);
    }
}
