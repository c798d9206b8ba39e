/*
 * Declares the view references for the clone-history screen and the static entry points that
 * create or attach a binding for its layout. Every inflate variant ends in inflateInternal with
 * the same layout resource, and bind ends in ViewDataBinding.bind. The default component is filled
 * in when none is passed. A concrete subclass supplies the views through the constructor.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerTransparentLayoutBinding;

public abstract class FragmentCloneHistoryBinding extends ViewDataBinding {
  @NonNull
  public final AppbarWithDividerTransparentLayoutBinding appBarLayout;

  @NonNull
  public final LottieAnimationView emptyAnimView;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final COUIPercentWidthRecyclerView recyclerView;

  @NonNull
  public final FrameLayout loadFailLayout;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final COUINavigationView navigationView;

  /**
   * Several parameters are named differently from the fields they fill: emptyAnim goes to
   * emptyAnimView, historyRecyclerView to recyclerView and naviDeleteButton to navigationView.
   * Callers must pass views in this parameter order.
   */
  public FragmentCloneHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppbarWithDividerTransparentLayoutBinding appBarLayout, LottieAnimationView emptyAnim,
      LinearLayout emptyLayout, TextView emptyText, COUIPercentWidthRecyclerView historyRecyclerView,
      FrameLayout loadFailLayout, FrameLayout loadingLayout, RelativeLayout mainLayout,
      COUINavigationView naviDeleteButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.emptyAnimView = emptyAnim;
    this.emptyLayout = emptyLayout;
    this.emptyText = emptyText;
    this.recyclerView = historyRecyclerView;
    this.loadFailLayout = loadFailLayout;
    this.loadingLayout = loadingLayout;
    this.mainLayout = mainLayout;
    this.navigationView = naviDeleteButton;
  }

  @NonNull
  public static FragmentCloneHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller adds the root view itself.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentCloneHistoryBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated root is added to root. With a null root there is
    // nothing to attach to.
    return inflateComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCloneHistoryBinding inflateComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCloneHistoryBinding>inflateInternal(inflater, R.layout.fragment_clone_history, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentCloneHistoryBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentCloneHistoryBinding>inflateInternal(inflater, R.layout.fragment_clone_history, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_clone_history, and the cast in bindWithComponent
   * expects the result to be this type.
   */
  public static FragmentCloneHistoryBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCloneHistoryBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (FragmentCloneHistoryBinding)bind(component, view, R.layout.fragment_clone_history);
  }
}
