/*
 * Holds references to four views of include_quick_setup_connect: an animation container, a
 * description label, a ViewPager2 and a page indicator. The concrete binding supplies them through
 * the constructor. The static inflate and bind factories go through ViewDataBinding and cast the
 * result. The overloads without a component fill in DataBindingUtil.getDefaultComponent().
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.indicator.COUIPageIndicator;
import com.oplus.backuprestore.R;

public abstract class IncludeQuickSetupConnectBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout animLayout;

  @NonNull
  public final TextView description;

  @NonNull
  public final ViewPager2 indicatorViewPager;

  @NonNull
  public final COUIPageIndicator pageIndicator;

  /**
   * Views are assigned once here and never replaced. The concrete binding passes slots 1, 4, 2 and
   * 3 in that order, so the parameter order must stay in step with it.
   */
  public IncludeQuickSetupConnectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout animLayout, TextView description,
      ViewPager2 indicatorViewPager, COUIPageIndicator pageIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animLayout = animLayout;
    this.description = description;
    this.indicatorViewPager = indicatorViewPager;
    this.pageIndicator = pageIndicator;
  }

  @NonNull
  public static IncludeQuickSetupConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeQuickSetupConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With no parent and no attach, the caller must add the returned root, and its XML layout
    // params are not applied until then.
    return (IncludeQuickSetupConnectBinding) ViewDataBinding.inflateInternal(inflater, R.layout.include_quick_setup_connect, null, false, bindingComponent);
  }

  @NonNull
  public static IncludeQuickSetupConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeQuickSetupConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // A non-null root with attachToRoot false only lends layout params; with true, the view is
    // also added to root.
    return (IncludeQuickSetupConnectBinding) ViewDataBinding.inflateInternal(inflater, R.layout.include_quick_setup_connect, root, attachToRoot, bindingComponent);
  }

  public static IncludeQuickSetupConnectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeQuickSetupConnectBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Wraps an already inflated root of this layout rather than inflating a new one.
    return (IncludeQuickSetupConnectBinding)bind(bindingComponent, view, R.layout.include_quick_setup_connect);
  }
}
