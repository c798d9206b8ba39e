/*
 * Declares typed fields for the views of the quick-setup confirm layout and offers static entry
 * points that inflate that layout or bind an existing view to it. Every inflate overload ends in
 * inflateInternal with R.layout.quick_setup_confirm_fragment. Both bind overloads end in
 * ViewDataBinding.bind with the same layout, and the short forms fill in DataBindingUtil's default
 * component. The library returns the concrete instance, cast to this type, and that instance's
 * constructor passes the located views into the fields here.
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

public abstract class QuickSetupConfirmFragmentBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.TextView confirmTitle;
    @NonNull
    public final android.widget.TextView description;
    @NonNull
    public final android.widget.FrameLayout includeBottomConfirm;
    @NonNull
    public final android.widget.TextView pairCode;
    @NonNull
    public final com.garberex.appcompat.grid.COUIPercentWidthLinearLayout percentLayout;
    @NonNull
    public final android.widget.ImageView quickSetupMainDescriptionImg;
    @NonNull
    public final com.garberex.appcompat.toolbar.COUIToolbar toolbar;

    public QuickSetupConfirmFragmentBinding(Object _bindingComponent, View _root
        , int _localFieldCount
        , android.widget.TextView confirmTitle
        , android.widget.TextView description
        , android.widget.FrameLayout includeBottomConfirm
        , android.widget.TextView pairCode
        , com.garberex.appcompat.grid.COUIPercentWidthLinearLayout percentLayout
        , android.widget.ImageView quickSetupMainDescriptionImg
        , com.garberex.appcompat.toolbar.COUIToolbar toolbar
        ) {
        // The local field count tells the base class how many observable slots to track; each
        // subclass passes its own.
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmTitle = confirmTitle;
        this.description = description;
        this.includeBottomConfirm = includeBottomConfirm;
        this.pairCode = pairCode;
        this.percentLayout = percentLayout;
        this.quickSetupMainDescriptionImg = quickSetupMainDescriptionImg;
        this.toolbar = toolbar;
    }

    @NonNull
    public static QuickSetupConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component, so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static QuickSetupConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent and attachToRoot false, so no parent layout params are
        // applied to the root.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static QuickSetupConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (QuickSetupConfirmFragmentBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.quick_setup_confirm_fragment, null, false, component);
    }
    @Deprecated
    @NonNull
    public static QuickSetupConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (QuickSetupConfirmFragmentBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.quick_setup_confirm_fragment, root, attachToRoot, component);
    }
    public static QuickSetupConfirmFragmentBinding bind(@NonNull View view) {
        // Binds an already-inflated view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static QuickSetupConfirmFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id chooses which concrete binding the library builds around the view; the
        // result is cast to this type.
        return (QuickSetupConfirmFragmentBinding) ViewDataBinding.bind(component, view,
                R.layout.quick_setup_confirm_fragment);
    }
}
