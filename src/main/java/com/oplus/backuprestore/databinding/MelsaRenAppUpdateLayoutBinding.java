/*
 * Holds typed references to the views of one inflated layout plus an IAppItem variable, and
 * supplies static factories that produce a concrete binding either by inflating
 * R.layout.phone_clone_app_update_layout or by binding an existing view. The short inflateLayout
 * and bindLayout overloads fill in DataBindingUtil's default component and forward to the
 * overloads that take it. Those overloads call ViewDataBinding.inflateInternal or bind with the
 * layout id and cast the result. A subclass passes every view into the constructor once, so the
 * view fields never change afterwards; mAppItem is the part meant to change, through the abstract
 * setAppItem.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;
import com.oplus.foundation.activity.adapter.bean.IAppItem;
import com.oplus.foundation.activity.view.DividerView;
import com.oplus.foundation.activity.view.TransferRecyclerView;

public abstract class MelsaRenAppUpdateLayoutBinding extends ViewDataBinding {

    @NonNull
    public final AppbarWithDividerLayoutBinding appBarLayout;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final COUIButton btnInstallApp;

    @NonNull
    public final TextView headGroupMainTitle;

    @NonNull
    public final TransferRecyclerView recyclerViewIconMultiChoice;

    @NonNull
    public final COUIPercentWidthLinearLayout titleLayout;

    @NonNull
    public final DividerView topDivider;

    @NonNull
    public final TextView transferBreakTips;

    /**
     * Read back by getAppItem and set by subclass implementations of setAppItem; it is null until
     * set.
     */
    @Bindable
    public IAppItem mAppItem;

    /**
     * The subclass maps the views out of the inflated hierarchy and passes them here in one call;
     * _localFieldCount goes to the base class to size its table of observed local fields.
     */
    public MelsaRenAppUpdateLayoutBinding(Object _bindingComponent, View _root,
        int _localFieldCount, AppbarWithDividerLayoutBinding appBarLayout, View bottomDivider,
        COUIButton btnInstallApp, TextView headGroupMainTitle,
        TransferRecyclerView recyclerViewIconMultiChoice,
        COUIPercentWidthLinearLayout titleLayout, DividerView topDivider,
        TextView transferBreakTips) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.bottomDivider = bottomDivider;
        this.btnInstallApp = btnInstallApp;
        this.headGroupMainTitle = headGroupMainTitle;
        this.recyclerViewIconMultiChoice = recyclerViewIconMultiChoice;
        this.titleLayout = titleLayout;
        this.topDivider = topDivider;
        this.transferBreakTips = transferBreakTips;
    }

    /**
     * Implementations decide how the item reaches the views; the getter below returns whatever
     * mAppItem holds, so null is a valid result.
     */
    public abstract void setAppItem(@Nullable IAppItem appItem);

    @Nullable
    public IAppItem getAppItem() {
        return mAppItem;
    }

    /**
     * Uses the default binding component, and the created view has no parent, because the
     * forwarded overload inflates with a null root and attachToRoot false.
     */
    @NonNull
    public static MelsaRenAppUpdateLayoutBinding inflateLayout(@NonNull LayoutInflater inflater) {
        return inflateLayout(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot true the inflated layout is added to root; with false, root only supplies
     * layout parameters, as with LayoutInflater.inflate.
     */
    @NonNull
    public static MelsaRenAppUpdateLayoutBinding inflateLayout(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflateLayout(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MelsaRenAppUpdateLayoutBinding inflateLayout(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // inflateInternal returns a ViewDataBinding, so the cast narrows it; if the binding
        // created for this layout id were another type, the cast would throw ClassCastException.
        return (MelsaRenAppUpdateLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.phone_clone_app_update_layout, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static MelsaRenAppUpdateLayoutBinding inflateLayout(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Same as the four-argument form with root null and attachToRoot false, so the result is
        // detached.
        return (MelsaRenAppUpdateLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.phone_clone_app_update_layout, null, false, bindingComponent);
    }

    /**
     * For a view already inflated from this layout; forwards with the default component.
     */
    public static MelsaRenAppUpdateLayoutBinding bindLayout(@NonNull View view) {
        return bindLayout(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MelsaRenAppUpdateLayoutBinding bindLayout(@NonNull View view,
            @Nullable Object bindingComponent) {
        // bind looks up the binding for the view using the layout id, and the cast narrows the
        // ViewDataBinding it returns.
        return (MelsaRenAppUpdateLayoutBinding)bind(bindingComponent, view, R.layout.phone_clone_app_update_layout);
    }
}
