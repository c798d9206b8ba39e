/*
 * Exposes typed, non-null references to a wallet result section: a root RelativeLayout, a text
 * layout with title and subtitle, and a card list holding a recycler view. The inflate overloads
 * go through inflateInternal with the wallet_result_item id and fall back to the default binding
 * component when none is given. bind wraps an already inflated view. The shift result screen holds
 * three of these as nested bindings.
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
import androidx.recyclerview.widget.COUIRecyclerView;

import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.oplus.backuprestore.R;

public abstract class WalletResultItemBinding extends ViewDataBinding {
  @NonNull
  public final COUIPercentWidthLinearLayout cardList;

  @NonNull
  public final COUIRecyclerView recyclerView;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final COUIPercentWidthConstraintLayout textLayout;

  @NonNull
  public final TextView walletSubtitle;

  @NonNull
  public final TextView walletTitle;

  /**
   * Two parameters are stored under other names: cardRecyclerView becomes recyclerView and
   * textView becomes textLayout, so callers must pass views by this parameter order rather than by
   * field name.
   */
  public WalletResultItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      COUIPercentWidthLinearLayout cardList, COUIRecyclerView cardRecyclerView,
      RelativeLayout itemLayout, COUIPercentWidthConstraintLayout textView,
      TextView walletSubtitle, TextView walletTitle) {
    // The implementation passes 0 here, as this layout has no observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardList = cardList;
    this.recyclerView = cardRecyclerView;
    this.itemLayout = itemLayout;
    this.textLayout = textView;
    this.walletSubtitle = walletSubtitle;
    this.walletTitle = walletTitle;
  }

  @NonNull
  public static WalletResultItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WalletResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Used when the section is inflated into a parent; attachToRoot decides whether it is also
    // added to that parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WalletResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WalletResultItemBinding>inflateInternal(inflater, R.layout.wallet_result_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static WalletResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WalletResultItemBinding>inflateInternal(inflater, R.layout.wallet_result_item, null, false, component);
  }

  public static WalletResultItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WalletResultItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from wallet_result_item.
    return (WalletResultItemBinding)bind(component, view, R.layout.wallet_result_item);
  }
}
