/*
 * Declares typed view references for the privacy restore failure list row, plus the static entry
 * points that inflate or bind that layout. Every factory ends in ViewDataBinding.inflateInternal
 * or ViewDataBinding.bind with R.layout.privacy_restore_fail_list_item_layout and casts the result
 * to this type. The variants without a component pass DataBindingUtil.getDefaultComponent() and
 * delegate to the component overloads, so both paths reach the same code.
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

public abstract class PrivacyRestoreFailListItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CardSelectedItemView itemBackgroundView;

  @NonNull
  public final ImageView itemDivider;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView itemTips;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final RelativeLayout listItem;

  /**
   * Each field is assigned once here and is final. _localFieldCount goes to the base class as the
   * number of observed fields.
   */
  public PrivacyRestoreFailListItemLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardSelectedItemView itemBackgroundView, ImageView itemDivider,
      ImageView itemIcon, TextView itemTips, TextView itemTitle, RelativeLayout listItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemBackgroundView = itemBackgroundView;
    this.itemDivider = itemDivider;
    this.itemIcon = itemIcon;
    this.itemTips = itemTips;
    this.itemTitle = itemTitle;
    this.listItem = listItem;
  }

  @NonNull
  public static PrivacyRestoreFailListItemLayoutBinding inflateView(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, the same as calling inflateDetached with the
    // default component.
    return inflateDetached(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PrivacyRestoreFailListItemLayoutBinding inflateViewAttached(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload. When attachToRoot is true, the row is added to root
    // during inflation.
    return inflateViewWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PrivacyRestoreFailListItemLayoutBinding inflateViewWithComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (PrivacyRestoreFailListItemLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.privacy_restore_fail_list_item_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PrivacyRestoreFailListItemLayoutBinding inflateDetached(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and false, the root's layout attributes from the XML are not resolved
    // against any parent, so a list adapter must supply its own params or use the attached
    // variant.
    return (PrivacyRestoreFailListItemLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.privacy_restore_fail_list_item_layout, null, false, component);
  }

  public static PrivacyRestoreFailListItemLayoutBinding bindView(@NonNull View view) {
    // Binds a view that already exists instead of inflating a new one, using the default
    // component.
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PrivacyRestoreFailListItemLayoutBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from this same layout.
    return (PrivacyRestoreFailListItemLayoutBinding)ViewDataBinding.bind(component, view, R.layout.privacy_restore_fail_list_item_layout);
  }
}
