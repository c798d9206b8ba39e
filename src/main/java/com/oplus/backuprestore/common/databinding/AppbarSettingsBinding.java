/*
 * Declares the typed view fields of the appbar_settings layout and the static ways to obtain them.
 * The inflate overloads hand R.layout.appbar_settings to inflateInternal. The bind overloads hand
 * it to ViewDataBinding.bind, which reaches the mapper's tag check. The overloads without a
 * component argument use DataBindingUtil.getDefaultComponent().
 */
package com.oplus.backuprestore.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.oplus.backuprestore.common.R;

public abstract class AppbarSettingsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Holds the view whose id is divider_line, under a different field name.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final COUIToolbar toolbar;

  public AppbarSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, View divider, COUIToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.divider = divider;
    this.toolbar = toolbar;
  }

  @NonNull
  public static AppbarSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AppbarSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a parent and attachToRoot false, the parent supplies layout parameters only; the caller
    // still has to add the root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppbarSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AppbarSettingsBinding>inflateInternal(inflater, R.layout.appbar_settings, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static AppbarSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the returned root is attached nowhere, so the caller
    // has to add it to a container.
    return ViewDataBinding.<AppbarSettingsBinding>inflateInternal(inflater, R.layout.appbar_settings, null, false, component);
  }

  public static AppbarSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppbarSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The mapper checks the view's tag first, and a missing tag or one naming another layout
    // throws instead of returning a binding.
    return (AppbarSettingsBinding)bind(component, view, R.layout.appbar_settings);
  }
}
