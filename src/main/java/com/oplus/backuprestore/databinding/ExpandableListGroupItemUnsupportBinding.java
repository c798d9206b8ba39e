/*
 * Declares the binding contract for the unsupported-item group row layout: nine views held in
 * final fields and a bindable UnSupportItemInfo. Instances come from the inflate overloads, which
 * inflate this layout, or from bind on a view already inflated from it. Overloads without a
 * component argument supply DataBindingUtil's default component and then delegate. The subclass
 * implements setItem and decides how the item reaches the views.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.rotateview.COUIRotateView;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.view.CardSelectedItemView;

import ui.model.UnSupportItemInfo;

public abstract class ExpandableListGroupItemUnsupportBinding extends ViewDataBinding {
    @NonNull
    public final TextView headTitle;
    @NonNull
    public final CardSelectedItemView itemBackgroundView;
    @NonNull
    public final ImageView panelItemIcon;
    @NonNull
    public final TextView panelItemSummary;
    @NonNull
    public final ImageView panelItemSummaryIcon;
    @NonNull
    public final TextView panelItemTitle;
    @NonNull
    public final COUIRotateView rotateIndicator;
    @NonNull
    public final LinearLayout summaryLayout;
    @NonNull
    public final LinearLayout titleLayout;
    /**
     * Holds the item last passed to setItem; null until one is set, and getItem hands back the
     * stored reference.
     */
    @Bindable
    public UnSupportItemInfo mItem;

    public ExpandableListGroupItemUnsupportBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView headTitle
            , CardSelectedItemView itemBackgroundView
            , ImageView panelItemIcon
            , TextView panelItemSummary
            , ImageView panelItemSummaryIcon
            , TextView panelItemTitle
            , COUIRotateView rotateIndicator
            , LinearLayout summaryLayout
            , LinearLayout titleLayout
    ) {
        // Base class gets the component, root and local field count; the nine views arrive already
        // resolved and are kept for the binding's lifetime.
        super(_bindingComponent, _root, _localFieldCount);
        this.headTitle = headTitle;
        this.itemBackgroundView = itemBackgroundView;
        this.panelItemIcon = panelItemIcon;
        this.panelItemSummary = panelItemSummary;
        this.panelItemSummaryIcon = panelItemSummaryIcon;
        this.panelItemTitle = panelItemTitle;
        this.rotateIndicator = rotateIndicator;
        this.summaryLayout = summaryLayout;
        this.titleLayout = titleLayout;
    }

    public abstract void setItem(@Nullable UnSupportItemInfo item);

    @Nullable
    public UnSupportItemInfo getItem() {
        return mItem;
    }

    @NonNull
    public static ExpandableListGroupItemUnsupportBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component; the result is not attached to any parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ExpandableListGroupItemUnsupportBinding inflate(@NonNull LayoutInflater inflater,
                                                                  @Nullable ViewGroup root, boolean attachToRoot) {
        // Adds the default component and keeps the caller's parent and attach choice.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ExpandableListGroupItemUnsupportBinding inflate(@NonNull LayoutInflater inflater,
                                                                  @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates the unsupported-item row, attaching it to root only when attachToRoot is true,
        // and returns its binding.
        return ViewDataBinding.<ExpandableListGroupItemUnsupportBinding>inflateInternal(inflater, R.layout.expandable_list_group_item_unsupport, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static ExpandableListGroupItemUnsupportBinding inflate(@NonNull LayoutInflater inflater,
                                                                  @Nullable Object bindingComponent) {
        // Passing null and false means the row is returned unattached, and no parent supplies
        // layout params for its root.
        return ViewDataBinding.<ExpandableListGroupItemUnsupportBinding>inflateInternal(inflater, R.layout.expandable_list_group_item_unsupport, null, false, bindingComponent);
    }

    public static ExpandableListGroupItemUnsupportBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ExpandableListGroupItemUnsupportBinding bind(@NonNull View view,
                                                               @Nullable Object bindingComponent) {
        // Looks up the binding for an existing view of this layout and casts it; the cast assumes
        // the view was inflated from this layout id.
        return (ExpandableListGroupItemUnsupportBinding) bind(bindingComponent, view, R.layout.expandable_list_group_item_unsupport);
    }
}
