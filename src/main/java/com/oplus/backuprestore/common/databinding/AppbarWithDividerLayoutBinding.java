/*
 * Declares the typed view fields of the appbar_with_divider_layout layout: the root app bar, the
 * toolbar and the divider line. It also offers static inflate and bind entry points that all name
 * that layout's resource id. Inflation goes through inflateInternal. Binding an existing view goes
 * through ViewDataBinding.bind and the mapper, which checks the view's tag before building
 * AppbarWithDividerLayoutBindingImpl. Overloads lacking a component fall back to
 * DataBindingUtil.getDefaultComponent().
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

public abstract class AppbarWithDividerLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Filled from the view with id divider_line, so the field and id names differ.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final COUIToolbar toolbar;

  public AppbarWithDividerLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBarLayout, View divider, COUIToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.divider = divider;
    this.toolbar = toolbar;
  }

  @NonNull
  public static AppbarWithDividerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AppbarWithDividerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppbarWithDividerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AppbarWithDividerLayoutBinding>inflateInternal(inflater, R.layout.appbar_with_divider_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static AppbarWithDividerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the layout parameters of the root are not resolved against any
    // container and nothing is attached.
    return ViewDataBinding.<AppbarWithDividerLayoutBinding>inflateInternal(inflater, R.layout.appbar_with_divider_layout, null, false, component);
  }

  public static AppbarWithDividerLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppbarWithDividerLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // A view whose tag is absent or is not layout/appbar_with_divider_layout_0 makes the mapper
    // throw rather than return a binding.
    return (AppbarWithDividerLayoutBinding)bind(component, view, R.layout.appbar_with_divider_layout);
  }
}
