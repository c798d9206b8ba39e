/*
 * Exposes typed, non-null references to the views of the wallet progress restore screen. These
 * include a skip button, a card list with its recycler view, a loading view, a bottom layout, two
 * frame layouts and the title and subtitle texts. Every inflate overload ends in inflateInternal
 * with the wallet_progress_restore_layout id, and the overloads without a component use the
 * default binding component. bind wraps a view already inflated from that layout, and the
 * constructor fills each final field once.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.oplus.backuprestore.R;

public abstract class WalletProgressRestoreLayoutBinding extends ViewDataBinding {
  @NonNull
  public final COUIButton btnSkip;

  @NonNull
  public final COUIPercentWidthLinearLayout cardList;

  @NonNull
  public final COUIRecyclerView cardRecyclerView;

  @NonNull
  public final View loadingLayout;

  @NonNull
  public final LinearLayout percentLayoutBottom;

  @NonNull
  public final FrameLayout walletFlipBackground;

  @NonNull
  public final FrameLayout walletLayout;

  @NonNull
  public final TextView walletMainTitle;

  @NonNull
  public final TextView walletSubtitle;

  /**
   * Arguments must arrive in this fixed order from the subclass; for example, walletLayout
   * receives the root view and btnSkip the view in slot 9.
   */
  public WalletProgressRestoreLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, COUIButton btnSkip, COUIPercentWidthLinearLayout cardList,
      COUIRecyclerView cardRecyclerView, View loadingLayout, LinearLayout percentLayoutBottom,
      FrameLayout walletFlipBackground, FrameLayout walletLayout, TextView walletMainTitle,
      TextView walletSubtitle) {
    // The local field count given to the base sets how many observed fields it tracks; the
    // implementation passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSkip = btnSkip;
    this.cardList = cardList;
    this.cardRecyclerView = cardRecyclerView;
    this.loadingLayout = loadingLayout;
    this.percentLayoutBottom = percentLayoutBottom;
    this.walletFlipBackground = walletFlipBackground;
    this.walletLayout = walletLayout;
    this.walletMainTitle = walletMainTitle;
    this.walletSubtitle = walletSubtitle;
  }

  @NonNull
  public static WalletProgressRestoreLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Falls through to the component overload with no parent, so the result is not attached and
    // its root gets no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WalletProgressRestoreLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WalletProgressRestoreLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding, typed here by the explicit
    // generic argument.
    return ViewDataBinding.<WalletProgressRestoreLayoutBinding>inflateInternal(inflater, R.layout.wallet_progress_restore_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static WalletProgressRestoreLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WalletProgressRestoreLayoutBinding>inflateInternal(inflater, R.layout.wallet_progress_restore_layout, null, false, component);
  }

  public static WalletProgressRestoreLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WalletProgressRestoreLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from wallet_progress_restore_layout.
    return (WalletProgressRestoreLayoutBinding)bind(component, view, R.layout.wallet_progress_restore_layout);
  }
}
