/*
 * Exposes the five views of the sync_basic_data_item layout as typed, final fields. Its static
 * inflate overloads build a fresh tree from that layout, and its bind overloads wrap an existing
 * one. Each shorter overload supplies DataBindingUtil's default component and forwards to the
 * longer form, which goes through ViewDataBinding to obtain the concrete subclass.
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

public abstract class SyncBasicDataItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final CardSelectedItemView itemBackgroundView;

  @NonNull
  public final RelativeLayout itemView;

  @NonNull
  public final ImageView loadingIcon;

  @NonNull
  public final TextView title;

  /**
   * The fields are filled in one fixed order. itemView is a field like the others, but the
   * subclass passes the layout's root RelativeLayout into it.
   */
  public SyncBasicDataItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, CardSelectedItemView itemBackgroundView, RelativeLayout itemView,
      ImageView loadingIcon, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.itemBackgroundView = itemBackgroundView;
    this.itemView = itemView;
    this.loadingIcon = loadingIcon;
    this.title = title;
  }

  @NonNull
  public static SyncBasicDataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A null root, or attachToRoot false, leaves the inflated item detached. This is the usual
    // choice when a list adapter adds the view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SyncBasicDataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All overloads share this one layout id, so the returned binding always describes
    // sync_basic_data_item.
    return ViewDataBinding.inflateInternal(inflater, R.layout.sync_basic_data_item, root, attachToRoot, component);
  }

  @NonNull
  public static SyncBasicDataItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SyncBasicDataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given here, so the root's layout params are not resolved against a container.
    return ViewDataBinding.<SyncBasicDataItemBinding>inflateInternal(inflater, R.layout.sync_basic_data_item, null, false, component);
  }

  public static SyncBasicDataItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SyncBasicDataItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from this layout, because the cast relies on the base class creating the
    // matching binding for that id.
    return (SyncBasicDataItemBinding)bind(component, view, R.layout.sync_basic_data_item);
  }
}
