/*
 * Exposes the permission list item's two text views, permGroup and permDesc, and the static entry
 * points that inflate or bind market_dist_app_perm_list_item_layout. Every inflate overload
 * reaches ViewDataBinding.inflateInternal, and every bind overload reaches ViewDataBinding.bind,
 * with that layout id. When the caller passes no component, DataBindingUtil's default component is
 * used.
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

public abstract class MarketDistAppPermListItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView permDesc;

  @NonNull
  public final TextView permGroup;

  /**
   * permDesc comes before permGroup in the parameters, so a subclass must pass the two text views
   * in that order.
   */
  public MarketDistAppPermListItemLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView permDesc, TextView permGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.permDesc = permDesc;
    this.permGroup = permGroup;
  }

  @NonNull
  public static MarketDistAppPermListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MarketDistAppPermListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attaching, so the result stands alone until the caller
    // adds it somewhere.
    return ViewDataBinding.<MarketDistAppPermListItemLayoutBinding>inflateInternal(inflater, R.layout.market_dist_app_perm_list_item_layout, null, false, component);
  }

  @NonNull
  public static MarketDistAppPermListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component. Root is used for layout params,
    // and the view is added to it only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MarketDistAppPermListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MarketDistAppPermListItemLayoutBinding>inflateInternal(inflater, R.layout.market_dist_app_perm_list_item_layout, root, attachToRoot, component);
  }

  public static MarketDistAppPermListItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MarketDistAppPermListItemLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for view under this layout id and casts the result to this type.
    return (MarketDistAppPermListItemLayoutBinding)bind(component, view, R.layout.market_dist_app_perm_list_item_layout);
  }
}
