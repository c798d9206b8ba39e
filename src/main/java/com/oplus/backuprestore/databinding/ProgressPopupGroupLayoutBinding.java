/*
 * Exposes the main text, the sub text and the enclosing linear layout of the progress popup group,
 * with static helpers that inflate it or bind an existing view. Each helper resolves to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind for R.layout.progress_popup_group_layout
 * and casts the result to this type.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public abstract class ProgressPopupGroupLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView popGroupMainText;

  @NonNull
  public final TextView popGroupSubText;

  @NonNull
  public final LinearLayout titleGroupLayout;

  public ProgressPopupGroupLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView popGroupMainText, TextView popGroupSubText,
      LinearLayout titleGroupLl) {
    // The parameter titleGroupLl is stored in the field titleGroupLayout, so code that builds this
    // binding by hand must pass the linear layout last.
    super(_bindingComponent, _root, _localFieldCount);
    this.popGroupMainText = popGroupMainText;
    this.popGroupSubText = popGroupSubText;
    this.titleGroupLayout = titleGroupLl;
  }

  @NonNull
  public static ProgressPopupGroupLayoutBinding inflateView(@NonNull LayoutInflater inflater) {
    // Shortcut to inflateDetached with the default component: no parent, and the view is not
    // attached.
    return inflateDetached(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProgressPopupGroupLayoutBinding inflateViewAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Shortcut using the default component. When attachToRoot is true, the group is added to root.
    return inflateViewWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProgressPopupGroupLayoutBinding inflateViewWithComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (ProgressPopupGroupLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.progress_popup_group_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ProgressPopupGroupLayoutBinding inflateDetached(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent means the root's layout attributes are not applied against a parent during
    // inflation.
    return (ProgressPopupGroupLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.progress_popup_group_layout, null, false, component);
  }

  public static ProgressPopupGroupLayoutBinding bindView(@NonNull View view) {
    // Wraps a view that already exists, using the default component.
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProgressPopupGroupLayoutBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (ProgressPopupGroupLayoutBinding)ViewDataBinding.bind(component, view, R.layout.progress_popup_group_layout);
  }
}
