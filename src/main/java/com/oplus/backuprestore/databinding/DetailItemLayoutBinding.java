/*
 * Holds typed references to the views of the detail_item_layout row and a bindable IItem. It also
 * offers static factories that create such a binding either by inflating that layout or by
 * attaching to a view that is already inflated. Every factory funnels into the data binding
 * library's inflateInternal or bind with the same layout resource, and passes the default
 * component when the caller gives none. Callers then hand an item to setItem, which a concrete
 * subclass implements to refresh the views.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.adapter.bean.IItem;
import com.oplus.foundation.activity.view.CardSelectedItemView;

public abstract class DetailItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final COUICheckBox checkBox;

  @NonNull
  public final RelativeLayout groupListItem;

  @NonNull
  public final RelativeLayout groupTitleLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CardSelectedItemView itemBackgroundView;

  @NonNull
  public final ImageView itemDivider;

  @NonNull
  public final RelativeLayout itemView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Last item handed to setItem and returned by getItem; it stays null until an item is set.
   */
  @Bindable
  public IItem mItem;

  /**
   * The nine views arrive already looked up, so each field is final and fixed for the life of the
   * binding; only the item can change.
   */
  public DetailItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      COUICheckBox checkBox, RelativeLayout groupListItem, RelativeLayout groupTitleLayout,
      ImageView icon, CardSelectedItemView itemBackgroundView, ImageView itemDivider,
      RelativeLayout itemView, TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.groupListItem = groupListItem;
    this.groupTitleLayout = groupTitleLayout;
    this.icon = icon;
    this.itemBackgroundView = itemBackgroundView;
    this.itemDivider = itemDivider;
    this.itemView = itemView;
    this.subtitle = subtitle;
    this.title = title;
  }

  /**
   * Implementations store the item and schedule the views to be refreshed from it; null is
   * allowed.
   */
  public abstract void setItem(@Nullable IItem item);

  @Nullable
  public IItem getItem() {
    return mItem;
  }

  @NonNull
  public static DetailItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DetailItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent with attachToRoot false returns a detached row, so the caller must add
    // its root view to a hierarchy itself.
    return (DetailItemLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.detail_item_layout, null, false, component);
  }

  @NonNull
  public static DetailItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DetailItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated row is also added to root; otherwise root only
    // supplies layout parameters.
    return (DetailItemLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.detail_item_layout, root, attachToRoot, component);
  }

  public static DetailItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DetailItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that already contains this layout instead of inflating a new one; the cast
    // relies on the view having been inflated from detail_item_layout.
    return (DetailItemLayoutBinding)bind(component, view, R.layout.detail_item_layout);
  }
}
