/*
 * Exposes the not-support app list item's four views (a CardSelectedItemView background, the
 * RelativeLayout item, an icon and a title) plus the static inflate and bind entry points for
 * not_support_app_list_item_layout. Inflate overloads reach ViewDataBinding.inflateInternal, and
 * bind overloads reach ViewDataBinding.bind, with that layout id. Overloads without a component
 * pass DataBindingUtil's default.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.view.CardSelectedItemView;

public abstract class NotSupportAppListItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CardSelectedItemView itemBackgroundView;

  @NonNull
  public final RelativeLayout listItem;

  @NonNull
  public final ImageView notSupportItemIcon;

  @NonNull
  public final TextView notSupportItemTitle;

  /**
   * Each view is stored as given, in parameter order: background, list item, icon, then title. A
   * subclass must match that order when it passes found views.
   */
  public NotSupportAppListItemLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardSelectedItemView itemBackgroundView, RelativeLayout listItem,
      ImageView notSupportItemIcon, TextView notSupportItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemBackgroundView = itemBackgroundView;
    this.listItem = listItem;
    this.notSupportItemIcon = notSupportItemIcon;
    this.notSupportItemTitle = notSupportItemTitle;
  }

  @NonNull
  public static NotSupportAppListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes the app-wide default component, which is null unless one was set through
    // DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NotSupportAppListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the new root belongs to no view
    // group.
    return ViewDataBinding.<NotSupportAppListItemLayoutBinding>inflateInternal(inflater, R.layout.not_support_app_list_item_layout, null, false, component);
  }

  @NonNull
  public static NotSupportAppListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NotSupportAppListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The view is added to root only when attachToRoot is true. Otherwise root only shapes the new
    // view's layout params.
    return ViewDataBinding.<NotSupportAppListItemLayoutBinding>inflateInternal(inflater, R.layout.not_support_app_list_item_layout, root, attachToRoot, component);
  }

  public static NotSupportAppListItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NotSupportAppListItemLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for view under this layout id and casts the result to this type.
    return (NotSupportAppListItemLayoutBinding)bind(component, view, R.layout.not_support_app_list_item_layout);
  }
}
