/*
 * Exposes one FragmentContainerView from R.layout.panel_old_phone_quick_setup_navigation_layout
 * and provides static factories to inflate that layout or bind an already inflated view. The short
 * inflateLayout and bindLayout overloads add DataBindingUtil's default component and forward to
 * the forms that take it. Those forms call ViewDataBinding.inflateInternal or bind, then cast the
 * result to this type.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.oplus.backuprestore.R;

public abstract class PanelOldPhoneQuickSetupNavigationLayoutBinding extends ViewDataBinding {

    /**
     * Final and set once in the constructor; it is the container that fragments are placed into.
     */
    @NonNull
    public final FragmentContainerView layoutContainer;

    /**
     * The subclass passes the container found by its id; the parameter name differs from the
     * field.
     */
    public PanelOldPhoneQuickSetupNavigationLayoutBinding(Object _bindingComponent, View _root,
        int _localFieldCount, FragmentContainerView oldPhoneQuickStartLayoutContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutContainer = oldPhoneQuickStartLayoutContainer;
    }

    /**
     * Detached inflation with the default component.
     */
    @NonNull
    public static PanelOldPhoneQuickSetupNavigationLayoutBinding inflateLayout(@NonNull LayoutInflater inflater) {
        return inflateLayout(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * When attachToRoot is true the inflated root is added to root; otherwise root only supplies
     * layout parameters.
     */
    @NonNull
    public static PanelOldPhoneQuickSetupNavigationLayoutBinding inflateLayout(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflateLayout(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PanelOldPhoneQuickSetupNavigationLayoutBinding inflateLayout(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // The cast narrows the binding that inflateInternal builds for this layout id; a binding
        // of another type would throw ClassCastException.
        return (PanelOldPhoneQuickSetupNavigationLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.panel_old_phone_quick_setup_navigation_layout, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static PanelOldPhoneQuickSetupNavigationLayoutBinding inflateLayout(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Equivalent to the four-argument form with no parent and attachToRoot false.
        return (PanelOldPhoneQuickSetupNavigationLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.panel_old_phone_quick_setup_navigation_layout, null, false, bindingComponent);
    }

    /**
     * Binds a view already inflated from this layout, using the default component.
     */
    public static PanelOldPhoneQuickSetupNavigationLayoutBinding bindLayout(@NonNull View view) {
        return bindLayout(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PanelOldPhoneQuickSetupNavigationLayoutBinding bindLayout(@NonNull View view,
            @Nullable Object bindingComponent) {
        // bind creates or fetches the binding for the view using the layout id.
        return (PanelOldPhoneQuickSetupNavigationLayoutBinding)bind(bindingComponent, view, R.layout.panel_old_phone_quick_setup_navigation_layout);
    }
}
