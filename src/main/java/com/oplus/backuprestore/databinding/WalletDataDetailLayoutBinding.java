/*
 * Abstract view-binding holder for the wallet_data_detail_layout layout. It exposes two
 * title-and-list pairs, one for supported items and one for unsupported items, as final view
 * fields. Every static inflate and bind overload ends in ViewDataBinding.inflateInternal or bind
 * with that layout id, and uses DataBindingUtil's default component when the caller gives none.
 * WalletDataDetailLayoutBindingImpl passes the found views to the constructor.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public abstract class WalletDataDetailLayoutBinding extends ViewDataBinding {

    @NonNull
    public final ListView notSupportListView;
    @NonNull
    public final TextView notSupportTitle;
    @NonNull
    public final ListView supportListView;
    @NonNull
    public final TextView supportTitle;

    @NonNull
    public static WalletDataDetailLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Passes the default component, so callers that never configure a DataBindingComponent
        // still get the framework default.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * The local field count goes straight to ViewDataBinding; WalletDataDetailLayoutBindingImpl
     * passes 0 because the layout has no observable fields.
     */
    public WalletDataDetailLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ListView notSupportListView, TextView notSupportTitle, ListView supportListView, TextView supportTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.notSupportListView = notSupportListView;
        this.notSupportTitle = notSupportTitle;
        this.supportListView = supportListView;
        this.supportTitle = supportTitle;
    }

    public static WalletDataDetailLayoutBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated()
    public static WalletDataDetailLayoutBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The layout id tells the framework which binding class to produce for the view, and the
        // cast narrows its general ViewDataBinding result.
        return (WalletDataDetailLayoutBinding)bind(component, view, R.layout.wallet_data_detail_layout);
    }
    @Deprecated() @NonNull
    public static WalletDataDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<WalletDataDetailLayoutBinding>inflateInternal(inflater, R.layout.wallet_data_detail_layout, root, attachToRoot, component);
    }
    @Deprecated() @NonNull
    public static WalletDataDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // A null root with attachToRoot false returns the inflated tree detached, without a
        // parent's layout params.
        return ViewDataBinding.<WalletDataDetailLayoutBinding>inflateInternal(inflater, R.layout.wallet_data_detail_layout, null, false, component);
    }

    @NonNull
    public static WalletDataDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
