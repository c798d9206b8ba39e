/*
 * Holds typed references to the two plain views and the frame container of the progress bar
 * layout, with static ways to obtain a binding. Inflation goes through
 * ViewDataBinding.inflateInternal, and binding an existing view goes through ViewDataBinding.bind.
 * Both use R.layout.progress_bar_view, and each result is cast to this type.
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

public abstract class ProgressBarViewBinding extends ViewDataBinding {
  /**
   * progressBar and progressBarBackground are typed only as View, so callers reach them through
   * View methods.
   */
  @NonNull
  public final View progressBar;

  @NonNull
  public final View progressBarBackground;

  @NonNull
  public final FrameLayout progressContainer;

  public ProgressBarViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View progressBar, View progressBarBackground, FrameLayout progressContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.progressBarBackground = progressBarBackground;
    this.progressContainer = progressContainer;
  }

  @NonNull
  public static ProgressBarViewBinding inflateView(@NonNull LayoutInflater inflater) {
    // Shortcut to inflateDetached with the default component: no parent, and the view is not
    // attached.
    return inflateDetached(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProgressBarViewBinding inflateViewAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Shortcut using the default component. When attachToRoot is true, the inflated view is added
    // to root.
    return inflateViewWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProgressBarViewBinding inflateViewWithComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ProgressBarViewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.progress_bar_view, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ProgressBarViewBinding inflateDetached(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ProgressBarViewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.progress_bar_view, null, false, component);
  }

  public static ProgressBarViewBinding bindView(@NonNull View view) {
    // Reuses a view that already exists; no new views are created.
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProgressBarViewBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (ProgressBarViewBinding)ViewDataBinding.bind(component, view, R.layout.progress_bar_view);
  }
}
