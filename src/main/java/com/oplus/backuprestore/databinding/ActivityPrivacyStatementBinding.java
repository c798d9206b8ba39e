/*
 * Typed holder for the privacy statement layout: the included app bar's binding, a CustomWebView
 * and the FrameLayout around it, plus static factories for R.layout.activity_privacy_statement.
 * Overloads without a component forward with DataBindingUtil's default component. inflate ends in
 * ViewDataBinding.inflateInternal and bind in the base class's static bind, and both cast the
 * result to this type.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarSettingsBinding;
import com.oplus.melsaren.activity.setting.CustomWebView;

public abstract class ActivityPrivacyStatementBinding extends ViewDataBinding {
    /**
     * This is the binding of the included app bar layout rather than a view; the app bar's views
     * are reached through it.
     */
    @NonNull
    public final AppbarSettingsBinding appBarLayout;
    @NonNull
    public final CustomWebView privacyView;
    @NonNull
    public final FrameLayout privacyViewRoot;
    /**
     * The concrete subclass passes 1 here so the base class can observe the included binding as a
     * local field.
     */
    public ActivityPrivacyStatementBinding(Object _bindingComponent, View _root,
        int _localFieldCount, AppbarSettingsBinding appBarLayout, CustomWebView privacyView,
        FrameLayout privacyViewRoot) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.privacyView = privacyView;
        this.privacyViewRoot = privacyViewRoot;
    }

    @NonNull
    public static ActivityPrivacyStatementBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the tree to root; false uses root only for layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityPrivacyStatementBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivityPrivacyStatementBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_privacy_statement, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityPrivacyStatementBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent; the caller attaches the returned root view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityPrivacyStatementBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return (ActivityPrivacyStatementBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_privacy_statement, null, false, component);
    }

    public static ActivityPrivacyStatementBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityPrivacyStatementBinding bind(@NonNull View view,
        @Nullable Object component) {
        // view must be the root of a tree inflated from activity_privacy_statement; nothing is
        // inflated here.
        return (ActivityPrivacyStatementBinding)bind(component, view, R.layout.activity_privacy_statement);
    }
}
