/*
 * Declares typed fields for the views of the new-phone connect layout, one of which is itself a
 * binding for an included layout, and provides static inflate and bind entry points. All inflate
 * overloads reach inflateInternal with R.layout.quick_setup_new_phone_fragment_connect. Both bind
 * overloads reach ViewDataBinding.bind with that layout id, and the shorter forms supply
 * DataBindingUtil's default component. The library builds the concrete binding, whose constructor
 * fills these fields.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public abstract class QuickSetupNewPhoneFragmentConnectBinding extends ViewDataBinding {

    // views
    @NonNull
    public final com.oplus.backuprestore.databinding.IncludeQuickSetupConnectBinding includeQuickSetupConnect;
    @NonNull
    public final android.widget.TextView manualConnect;
    @NonNull
    public final com.garberex.appcompat.grid.COUIPercentWidthLinearLayout percentLayout;
    @NonNull
    public final android.widget.TextView primaryTitle;
    /**
     * In the concrete binding, this scroll view is the tagged slot-1 view that hosts the include.
     */
    @NonNull
    public final androidx.core.widget.NestedScrollView quickSetupAnimTipsScrollView;
    @NonNull
    public final android.widget.TextView subTitle;
    @NonNull
    public final com.garberex.appcompat.toolbar.COUIToolbar toolbar;

    public QuickSetupNewPhoneFragmentConnectBinding(Object _bindingComponent, View _root
        , int _localFieldCount
        , com.oplus.backuprestore.databinding.IncludeQuickSetupConnectBinding includeQuickSetupConnect
        , android.widget.TextView manualConnect
        , com.garberex.appcompat.grid.COUIPercentWidthLinearLayout percentLayout
        , android.widget.TextView primaryTitle
        , androidx.core.widget.NestedScrollView quickSetupAnimTipsScrollView
        , android.widget.TextView subTitle
        , com.garberex.appcompat.toolbar.COUIToolbar toolbar
        ) {
        // The included layout arrives as a binding object rather than a view, so callers reach its
        // views through includeQuickSetupConnect.
        super(_bindingComponent, _root, _localFieldCount);
        this.includeQuickSetupConnect = includeQuickSetupConnect;
        this.manualConnect = manualConnect;
        this.percentLayout = percentLayout;
        this.primaryTitle = primaryTitle;
        this.quickSetupAnimTipsScrollView = quickSetupAnimTipsScrollView;
        this.subTitle = subTitle;
        this.toolbar = toolbar;
    }

    @NonNull
    public static QuickSetupNewPhoneFragmentConnectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default component and forwards to the four-argument form.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QuickSetupNewPhoneFragmentConnectBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and attachToRoot false, so the returned root is not added to any view
        // group.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static QuickSetupNewPhoneFragmentConnectBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (QuickSetupNewPhoneFragmentConnectBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.quick_setup_new_phone_fragment_connect, null, false, component);
    }
    @Deprecated
    @NonNull
    public static QuickSetupNewPhoneFragmentConnectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns the binding the library built for it,
        // which is cast here to this type.
        return (QuickSetupNewPhoneFragmentConnectBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.quick_setup_new_phone_fragment_connect, root, attachToRoot, component);
    }
    public static QuickSetupNewPhoneFragmentConnectBinding bind(@NonNull View view) {
        // Wraps an already-inflated view, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static QuickSetupNewPhoneFragmentConnectBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the library which concrete binding to build around the view.
        return (QuickSetupNewPhoneFragmentConnectBinding) ViewDataBinding.bind(component, view,
                R.layout.quick_setup_new_phone_fragment_connect);
    }
}
