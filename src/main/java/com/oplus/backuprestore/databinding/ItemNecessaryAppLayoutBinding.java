/*
 * This abstract binding for the item_necessary_app_layout row holds eleven view references. They
 * are an icon, title, subtitle and version texts, a check box, privacy policy and permission texts
 * inside a LinearLayout, a divider, a background view and a content container. No data variable is
 * declared, so callers fill the views themselves after obtaining the binding. The static factories
 * route to ViewDataBinding.bind for an existing view or to inflateInternal for a new one, both
 * with R.layout.item_necessary_app_layout. Overloads without a component pass the default one.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.view.CardSelectedItemView;

public abstract class ItemNecessaryAppLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ImageView icon;
    @NonNull
    public final CardSelectedItemView itemBackgroundView;
    @NonNull
    public final ConstraintLayout itemContent;
    @NonNull
    public final ImageView itemDivider;
    @NonNull
    public final TextView permission;
    @NonNull
    public final LinearLayout privacyAndPermission;
    @NonNull
    public final TextView privacyPolicy;
    @NonNull
    public final COUICheckBox stateSelected;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView version;

    /**
     * Stores the views in declaration order and looks nothing up. Five parameters are TextViews
     * and two are ImageViews, so swapping same-typed arguments would compile but wire the wrong
     * views.
     */
    public ItemNecessaryAppLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView icon, CardSelectedItemView itemBackgroundView, ConstraintLayout itemContent, ImageView itemDivider, TextView permission, LinearLayout privacyAndPermission, TextView privacyPolicy, COUICheckBox stateSelected, TextView subtitle, TextView title, TextView version) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.itemBackgroundView = itemBackgroundView;
        this.itemContent = itemContent;
        this.itemDivider = itemDivider;
        this.permission = permission;
        this.privacyAndPermission = privacyAndPermission;
        this.privacyPolicy = privacyPolicy;
        this.stateSelected = stateSelected;
        this.subtitle = subtitle;
        this.title = title;
        this.version = version;
    }

    public static ItemNecessaryAppLayoutBinding bindView(@NonNull View _root) {
        return bindViewWithComponent(_root, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemNecessaryAppLayoutBinding bindViewWithComponent(@NonNull View _root, @Nullable Object _bindingComponent) {
        // The cast relies on bind returning this binding type for
        // R.layout.item_necessary_app_layout.
        return (ItemNecessaryAppLayoutBinding) bind(_bindingComponent, _root, R.layout.item_necessary_app_layout);
    }

    @NonNull
    public static ItemNecessaryAppLayoutBinding inflateLayout(@NonNull LayoutInflater _inflater) {
        // Inflates detached; the root must be attached by the caller.
        return inflateLayoutWithComponent(_inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemNecessaryAppLayoutBinding inflateLayoutAttached(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _root, boolean _attachToRoot) {
        // Adds the tree to _root immediately only when attachToRoot is true and _root is non-null.
        return inflateLayoutAttachedWithComponent(_inflater, _root, _attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemNecessaryAppLayoutBinding inflateLayoutAttachedWithComponent(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _root, boolean _attachToRoot, @Nullable Object _bindingComponent) {
        // Passes the caller's parent and attach choice straight through to inflateInternal.
        return (ItemNecessaryAppLayoutBinding) inflateInternal(_inflater, R.layout.item_necessary_app_layout, _root, _attachToRoot, _bindingComponent);
    }

    @Deprecated
    @NonNull
    public static ItemNecessaryAppLayoutBinding inflateLayoutWithComponent(@NonNull LayoutInflater _inflater, @Nullable Object _bindingComponent) {
        // A null parent with false leaves the root unattached and without parent layout params.
        return (ItemNecessaryAppLayoutBinding) inflateInternal(_inflater, R.layout.item_necessary_app_layout, null, false, _bindingComponent);
    }
}
