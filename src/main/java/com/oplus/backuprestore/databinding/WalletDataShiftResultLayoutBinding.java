/*
 * Exposes typed, non-null references to the wallet shift result screen: an app bar and three
 * result-list sections held as nested bindings, plus a loading view, a load-failure view and a
 * scroll view. Every inflate overload ends in inflateInternal with the
 * wallet_data_shift_result_layout id, and the overloads without a component use the default
 * binding component. The bind overloads wrap a view that is already inflated from that layout. The
 * constructor fills each final field once.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerTransparentLayoutBinding;

public abstract class WalletDataShiftResultLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppbarWithDividerTransparentLayoutBinding appBarLayout;

  @NonNull
  public final WalletResultItemBinding failList;

  @NonNull
  public final View loadingLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final WalletResultItemBinding successList;

  @NonNull
  public final WalletResultItemBinding unSupportList;

  @NonNull
  public final View walletResultLoadFail;

  /**
   * The three WalletResultItemBinding arguments are instances of the same item layout told apart
   * only by position, so argument order alone decides which field holds the fail, success or
   * unsupported section.
   */
  public WalletDataShiftResultLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppbarWithDividerTransparentLayoutBinding appBarLayout,
      WalletResultItemBinding failList, View loadingLayout, ScrollView scrollView,
      WalletResultItemBinding successList, WalletResultItemBinding unSupportList,
      View walletResultLoadFail) {
    // _localFieldCount tells the base class how many observed children it must track; the
    // implementation passes 4, one per nested binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.failList = failList;
    this.loadingLayout = loadingLayout;
    this.scrollView = scrollView;
    this.successList = successList;
    this.unSupportList = unSupportList;
    this.walletResultLoadFail = walletResultLoadFail;
  }

  @NonNull
  public static WalletDataShiftResultLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WalletDataShiftResultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the root only supplies layout parameters for the inflated view;
    // with true, the view is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WalletDataShiftResultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WalletDataShiftResultLayoutBinding>inflateInternal(inflater, R.layout.wallet_data_shift_result_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static WalletDataShiftResultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WalletDataShiftResultLayoutBinding>inflateInternal(inflater, R.layout.wallet_data_shift_result_layout, null, false, component);
  }

  public static WalletDataShiftResultLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WalletDataShiftResultLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from wallet_data_shift_result_layout, so the base
    // bind yields this binding type.
    return (WalletDataShiftResultLayoutBinding)bind(component, view, R.layout.wallet_data_shift_result_layout);
  }
}
