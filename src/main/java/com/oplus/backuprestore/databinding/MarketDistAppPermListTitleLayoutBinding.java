/*
 * Exposes the permission list title's single text view and the static inflate and bind entry
 * points for market_dist_app_perm_list_title_layout. Overloads without a component pass
 * DataBindingUtil's default one. Inflate paths reach ViewDataBinding.inflateInternal and bind
 * paths reach ViewDataBinding.bind.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public abstract class MarketDistAppPermListTitleLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView permTitle;

  /**
   * permTitle is the only view stored. The local field count goes straight to ViewDataBinding.
   */
  public MarketDistAppPermListTitleLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView permTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.permTitle = permTitle;
  }

  @NonNull
  public static MarketDistAppPermListTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MarketDistAppPermListTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the returned root itself.
    return ViewDataBinding.<MarketDistAppPermListTitleLayoutBinding>inflateInternal(inflater, R.layout.market_dist_app_perm_list_title_layout, null, false, component);
  }

  @NonNull
  public static MarketDistAppPermListTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MarketDistAppPermListTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MarketDistAppPermListTitleLayoutBinding>inflateInternal(inflater, R.layout.market_dist_app_perm_list_title_layout, root, attachToRoot, component);
  }

  public static MarketDistAppPermListTitleLayoutBinding bind(@NonNull View view) {
    // Uses the default component, which is null unless one was set through DataBindingUtil.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MarketDistAppPermListTitleLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (MarketDistAppPermListTitleLayoutBinding)bind(component, view, R.layout.market_dist_app_perm_list_title_layout);
  }
}
