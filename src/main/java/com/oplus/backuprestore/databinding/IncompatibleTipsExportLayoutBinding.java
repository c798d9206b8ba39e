/*
 * Typed view holder for R.layout.incompatible_tips_export_layout, keeping a background image, a
 * title, a summary and two further text views named tipsWay1 and tipsWay2. Instances come from the
 * static inflate and bind factories, all of which end in one ViewDataBinding call with this layout
 * id. The overloads without a component supply DataBindingUtil's default component and delegate to
 * the deprecated ones.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public abstract class IncompatibleTipsExportLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView incompatibleViewBackground;

  @NonNull
  public final TextView tipsSummary;

  @NonNull
  public final TextView tipsTitle;

  @NonNull
  public final TextView tipsWay1;

  @NonNull
  public final TextView tipsWay2;

  public IncompatibleTipsExportLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView incompatibleViewBackground, TextView tipsSummary,
      TextView tipsTitle, TextView tipsWay1, TextView tipsWay2) {
    // Each view is assigned once here, so the public fields stay fixed for the life of the
    // binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.incompatibleViewBackground = incompatibleViewBackground;
    this.tipsSummary = tipsSummary;
    this.tipsTitle = tipsTitle;
    this.tipsWay1 = tipsWay1;
    this.tipsWay2 = tipsWay2;
  }

  @NonNull
  public static IncompatibleTipsExportLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncompatibleTipsExportLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached: with no parent the root gets no parent layout parameters and must be
    // added to a hierarchy by the caller.
    return ViewDataBinding.<IncompatibleTipsExportLayoutBinding>inflateInternal(inflater, R.layout.incompatible_tips_export_layout, null, false, component);
  }

  @NonNull
  public static IncompatibleTipsExportLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncompatibleTipsExportLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given it supplies layout parameters; the view is added to it only if
    // attachToRoot is true.
    return ViewDataBinding.<IncompatibleTipsExportLayoutBinding>inflateInternal(inflater, R.layout.incompatible_tips_export_layout, root, attachToRoot, component);
  }

  public static IncompatibleTipsExportLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncompatibleTipsExportLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns the binding associated with an existing view; the cast assumes the view was inflated
    // from this layout.
    return (IncompatibleTipsExportLayoutBinding)bind(component, view, R.layout.incompatible_tips_export_layout);
  }
}
