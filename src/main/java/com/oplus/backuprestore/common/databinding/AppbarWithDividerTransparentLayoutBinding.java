/*
 * Declares the typed view fields of the appbar_with_divider_transparent_layout layout and its
 * static factories. Every inflate overload ends in inflateInternal with
 * R.layout.appbar_with_divider_transparent_layout. Every bind overload ends in
 * ViewDataBinding.bind with the same id, where the mapper compares the view tag against
 * layout/appbar_with_divider_transparent_layout_0 before creating
 * AppbarWithDividerTransparentLayoutBindingImpl. Variants without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The constructor only stores the three views handed to it
 * by the subclass.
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

public abstract class AppbarWithDividerTransparentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Assigned the view with id divider_line, despite the shorter field name.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final COUIToolbar toolbar;

  public AppbarWithDividerTransparentLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBarLayout, View divider, COUIToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.divider = divider;
    this.toolbar = toolbar;
  }

  @NonNull
  public static AppbarWithDividerTransparentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AppbarWithDividerTransparentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplying a parent with attachToRoot false lets the root take layout parameters from that
    // parent without being added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AppbarWithDividerTransparentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AppbarWithDividerTransparentLayoutBinding>inflateInternal(inflater, R.layout.appbar_with_divider_transparent_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static AppbarWithDividerTransparentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the caller receives a detached root view.
    return ViewDataBinding.<AppbarWithDividerTransparentLayoutBinding>inflateInternal(inflater, R.layout.appbar_with_divider_transparent_layout, null, false, component);
  }

  public static AppbarWithDividerTransparentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppbarWithDividerTransparentLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast matches because, for a correctly tagged view of this layout, the mapper builds
    // AppbarWithDividerTransparentLayoutBindingImpl. Any other tag throws before the cast.
    return (AppbarWithDividerTransparentLayoutBinding)bind(component, view, R.layout.appbar_with_divider_transparent_layout);
  }
}
