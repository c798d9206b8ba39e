/*
 * Exposes the views of the fragment_data_progress layout as final fields, and creates instances
 * through static inflate and bind entry points. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with the same layout id, and both bind overloads end in
 * ViewDataBinding.bind, so the data binding library decides which concrete subclass fills these
 * fields. Four fields hold nested bindings for included layouts and one holds a ViewStubProxy
 * whose view exists only after the stub is inflated; the rest are plain views. The constructor is
 * the only place any field is assigned.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.airbnb.lottie.LottieAnimationView;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthFrameLayout;
import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.garberex.appcompat.scrollview.COUINestedScrollView;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;
import com.oplus.foundation.activity.view.DividerView;
import com.oplus.foundation.activity.view.TransferRecyclerView;

/**
 * Abstract, so only a subclass that supplies the mapped views can construct it; callers reach
 * instances through inflate or bind.
 */
public abstract class FragmentDataProgressBinding extends ViewDataBinding {

  /**
   * Nested binding for the included app bar layout; as its own ViewDataBinding it is refreshed and
   * given a lifecycle owner through the enclosing binding rather than by itself.
   */
  @NonNull
  public final AppbarWithDividerLayoutBinding appBarLayout;

  @NonNull
  public final COUIButton backBtn;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final COUIButton btnContinueApp;

  @NonNull
  public final COUIButton btnFinish;

  @NonNull
  public final COUIButton btnProgress;

  @NonNull
  public final LinearLayout btnProgressBottomLayout;

  @NonNull
  public final COUIPercentWidthLinearLayout btnProgressLayout;

  @NonNull
  public final FrameLayout completeAnimParentView;

  @NonNull
  public final LottieAnimationView completeAnimView;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final DividerView dividerView;

  /**
   * Nested binding of an included popup group layout, used through its own typed fields rather
   * than as a single view.
   */
  @NonNull
  public final ProgressPopupGroupLayoutBinding idLlPopupGroup;

  @NonNull
  public final LargeHeadTextGroupLayoutBinding largeTextGroup;

  @NonNull
  public final PrepareFastTransmissionLayoutBinding prepareFastTransmission;

  @NonNull
  public final COUIPercentWidthLinearLayout progressBottomButtonLayout;

  @NonNull
  public final CoordinatorLayout progressRoot;

  @NonNull
  public final COUIPercentWidthFrameLayout progressTopLayout;

  @NonNull
  public final TransferRecyclerView recyclerView;

  @NonNull
  public final COUINestedScrollView resultScrollView;

  @NonNull
  public final COUIButton retryBtn;

  /**
   * Wraps a ViewStub; the inflated view and any binding behind it exist only after the stub
   * inflates, so callers must check before using them.
   */
  @NonNull
  public final ViewStubProxy textViewStub;

  @NonNull
  public final FrameLayout transferResultPanel;

  @NonNull
  public final TextView tvTransferCompletePageBottomTip;

  /**
   * Stores each view or nested binding exactly as received. Arguments are positional: five
   * parameters are COUIButton and two are COUIPercentWidthLinearLayout, so swapping two of the
   * same type would still compile but point fields at the wrong views.
   */
  public FragmentDataProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppbarWithDividerLayoutBinding appBarLayout, COUIButton backBtn, View bottomDivider,
      COUIButton btnContinueApp, COUIButton btnFinish, COUIButton btnProgress,
      LinearLayout btnProgressBottomLayout, COUIPercentWidthLinearLayout btnProgressLayout,
      FrameLayout completeAnimParentView, LottieAnimationView completeAnimView,
      RelativeLayout containerLayout, DividerView dividerView,
      ProgressPopupGroupLayoutBinding idLlPopupGroup,
      LargeHeadTextGroupLayoutBinding largeTextGroup,
      PrepareFastTransmissionLayoutBinding prepareFastTransmission,
      COUIPercentWidthLinearLayout progressBottomButtonLayout, CoordinatorLayout progressRoot,
      COUIPercentWidthFrameLayout progressTopLayout, TransferRecyclerView recyclerView,
      COUINestedScrollView resultScrollView, COUIButton retryBtn, ViewStubProxy textViewStub,
      FrameLayout transferResultPanel, TextView tvTransferCompletePageBottomTip) {
    // The local field count tells ViewDataBinding how many observed slots to track; the subclass
    // passes 4, one per included binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.backBtn = backBtn;
    this.bottomDivider = bottomDivider;
    this.btnContinueApp = btnContinueApp;
    this.btnFinish = btnFinish;
    this.btnProgress = btnProgress;
    this.btnProgressBottomLayout = btnProgressBottomLayout;
    this.btnProgressLayout = btnProgressLayout;
    this.completeAnimParentView = completeAnimParentView;
    this.completeAnimView = completeAnimView;
    this.containerLayout = containerLayout;
    this.dividerView = dividerView;
    this.idLlPopupGroup = idLlPopupGroup;
    this.largeTextGroup = largeTextGroup;
    this.prepareFastTransmission = prepareFastTransmission;
    this.progressBottomButtonLayout = progressBottomButtonLayout;
    this.progressRoot = progressRoot;
    this.progressTopLayout = progressTopLayout;
    this.recyclerView = recyclerView;
    this.resultScrollView = resultScrollView;
    this.retryBtn = retryBtn;
    this.textViewStub = textViewStub;
    this.transferResultPanel = transferResultPanel;
    this.tvTransferCompletePageBottomTip = tvTransferCompletePageBottomTip;
  }

  @NonNull
  public static FragmentDataProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses whatever component DataBindingUtil currently holds as default, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDataProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attaching, so the returned root has no parent and no
    // layout params from a container.
    return ViewDataBinding.<FragmentDataProgressBinding>inflateInternal(inflater, R.layout.fragment_data_progress, null, false, component);
  }

  @NonNull
  public static FragmentDataProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDataProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Root and attachToRoot go straight to the inflater; with a null root this behaves like the
    // two-argument form.
    return ViewDataBinding.<FragmentDataProgressBinding>inflateInternal(inflater, R.layout.fragment_data_progress, root, attachToRoot, component);
  }

  public static FragmentDataProgressBinding bind(@NonNull View view) {
    // The view must have been inflated from fragment_data_progress for the lookup to produce this
    // type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDataProgressBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the library maps this layout id to a subclass of this type.
    return (FragmentDataProgressBinding)bind(component, view, R.layout.fragment_data_progress);
  }
}
