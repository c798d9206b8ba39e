/*
 * Typed view holder whose factories inflate or bind R.layout.phone_clone_third_permission_layout,
 * exposing title texts, a recycler list, two dividers, a layout holding a next button and a
 * percent-width container. The class name and the layout name differ, so searching for one will
 * not turn up the other. Every factory ends in one ViewDataBinding call with that layout id, and
 * the overloads without a component pass DataBindingUtil's default one.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.view.DividerView;
import com.oplus.foundation.activity.view.TransferRecyclerView;

public abstract class MelsaRenThirdPermissionLayoutBinding extends ViewDataBinding {
  /**
   * Typed as a plain View, so only View methods are available on it.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final DividerView dividerView;

  @NonNull
  public final TextView mainTitle;

  @NonNull
  public final TextView mainTitleTips;

  @NonNull
  public final COUIButton nextButton;

  /**
   * Held as a TransferRecyclerView; this binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final TransferRecyclerView recyclerView;

  @NonNull
  public final RelativeLayout startButtonLayout;

  @NonNull
  public final COUIPercentWidthConstraintLayout tvLayout;

  public MelsaRenThirdPermissionLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomDivider, DividerView dividerView, TextView mainTitle,
      TextView mainTitleTips, COUIButton nextButton, TransferRecyclerView recyclerView,
      RelativeLayout startButtonLayout, COUIPercentWidthConstraintLayout tvLayout) {
    // Each reference is stored once here and stays fixed for the life of the binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomDivider = bottomDivider;
    this.dividerView = dividerView;
    this.mainTitle = mainTitle;
    this.mainTitleTips = mainTitleTips;
    this.nextButton = nextButton;
    this.recyclerView = recyclerView;
    this.startButtonLayout = startButtonLayout;
    this.tvLayout = tvLayout;
  }

  @NonNull
  public static MelsaRenThirdPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MelsaRenThirdPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates phone_clone_third_permission_layout detached, with no parent layout parameters; the
    // caller must add the root to a hierarchy.
    return ViewDataBinding.<MelsaRenThirdPermissionLayoutBinding>inflateInternal(inflater, R.layout.phone_clone_third_permission_layout, null, false, component);
  }

  @NonNull
  public static MelsaRenThirdPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MelsaRenThirdPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root the view gets its layout parameters and is attached only when
    // attachToRoot is true.
    return ViewDataBinding.<MelsaRenThirdPermissionLayoutBinding>inflateInternal(inflater, R.layout.phone_clone_third_permission_layout, root, attachToRoot, component);
  }

  public static MelsaRenThirdPermissionLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MelsaRenThirdPermissionLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from phone_clone_third_permission_layout.
    return (MelsaRenThirdPermissionLayoutBinding)bind(component, view, R.layout.phone_clone_third_permission_layout);
  }
}
