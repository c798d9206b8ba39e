/*
 * Declares the binding contract for the notice group row layout: eight views, resolved once and
 * held in final fields, plus a bindable UserNoticeItem. Callers get an instance from one of the
 * inflate overloads or from bind on an existing view. The layout-specific setItem and the binding
 * pass are left to a subclass. Every overload without a component argument passes the default
 * component from DataBindingUtil, so the overloads differ only in parent handling and component
 * choice.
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

import app.clone.notice.UserNoticeItem;

public abstract class ExpandableListGroupItemNoticeBinding extends ViewDataBinding {
    @NonNull
    public final TextView headTitle;
    @NonNull
    public final CardSelectedItemView itemBackgroundView;
    @NonNull
    public final ImageView panelItemIcon;
    @NonNull
    public final TextView panelItemSummary;
    @NonNull
    public final TextView panelItemTitle;
    @NonNull
    public final COUIRotateView rotateIndicator;
    @NonNull
    public final LinearLayout titleLayout;
    /**
     * Holds the item most recently given to setItem; getItem returns it as stored, and it stays
     * null until one is set.
     */
    @Bindable
    public UserNoticeItem mItem;

    public ExpandableListGroupItemNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView headTitle
        , CardSelectedItemView itemBackgroundView
        , ImageView panelItemIcon
        , TextView panelItemSummary
        , TextView panelItemTitle
        , COUIRotateView rotateIndicator
        , LinearLayout titleLayout
    ) {
        // The local field count is passed through to the base class; the views themselves are
        // resolved by the subclass and stored once, so each binding stays tied to one inflated
        // view tree.
        super(_bindingComponent, _root, _localFieldCount);
        this.headTitle = headTitle;
        this.itemBackgroundView = itemBackgroundView;
        this.panelItemIcon = panelItemIcon;
        this.panelItemSummary = panelItemSummary;
        this.panelItemTitle = panelItemTitle;
        this.rotateIndicator = rotateIndicator;
        this.titleLayout = titleLayout;
    }

    public abstract void setItem(@Nullable UserNoticeItem item);

    @Nullable
    public UserNoticeItem getItem() {
        return mItem;
    }

    @NonNull
    public static ExpandableListGroupItemNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ExpandableListGroupItemNoticeBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup root, boolean attachToRoot) {
        // Keeps the parent and attach choice and adds only the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ExpandableListGroupItemNoticeBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates the notice row layout, attaches it to root only when attachToRoot is true, and
        // returns the binding created for it.
        return ViewDataBinding.<ExpandableListGroupItemNoticeBinding>inflateInternal(inflater, R.layout.expandable_list_group_item_notice, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static ExpandableListGroupItemNoticeBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable Object bindingComponent) {
        // With a null parent and false, the row comes back detached and no parent supplies layout
        // params for its root.
        return ViewDataBinding.<ExpandableListGroupItemNoticeBinding>inflateInternal(inflater, R.layout.expandable_list_group_item_notice, null, false, bindingComponent);
    }

    public static ExpandableListGroupItemNoticeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ExpandableListGroupItemNoticeBinding bind(@NonNull View view,
                                                            @Nullable Object bindingComponent) {
        // For a view already inflated from this layout, returns its binding cast to this type; the
        // cast relies on the view coming from this layout id.
        return (ExpandableListGroupItemNoticeBinding)bind(bindingComponent, view, R.layout.expandable_list_group_item_notice);
    }
}
