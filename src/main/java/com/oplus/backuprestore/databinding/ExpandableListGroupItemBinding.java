/*
 * Binds the group header of an expandable list, exposing its background view, rotate indicator and
 * header text view, and holds a bindable title string. The static inflate and bind factories all
 * resolve to the expandable_list_group_item layout. They fill in the default binding component
 * when the caller passes none. The title reaches the view through the abstract setTitle.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.rotateview.COUIRotateView;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.view.CardSelectedItemView;

public abstract class ExpandableListGroupItemBinding extends ViewDataBinding {
  @NonNull
  public final CardSelectedItemView itemBackgroundView;

  @NonNull
  public final COUIRotateView rotateIndicator;

  @NonNull
  public final TextView expandParentText;

  /**
   * Title last given to setTitle and returned by getTitle; it is null until set.
   */
  @Bindable
  public String mTitle;

  /**
   * The text view parameter is stored as expandParentText; the three views are fixed once
   * constructed.
   */
  public ExpandableListGroupItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardSelectedItemView itemBackgroundView,
      COUIRotateView rotateIndicator, TextView tvExpandParentText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemBackgroundView = itemBackgroundView;
    this.rotateIndicator = rotateIndicator;
    this.expandParentText = tvExpandParentText;
  }

  /**
   * Declared without a body, so how the title reaches the views is left to a concrete subclass.
   */
  public abstract void setTitle(@Nullable String Title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static ExpandableListGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ExpandableListGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the returned header is detached, so the caller must add its root view.
    return (ExpandableListGroupItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.expandable_list_group_item, null, false, component);
  }

  @NonNull
  public static ExpandableListGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ExpandableListGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters, and the header is added to it only when attachToRoot is
    // true.
    return (ExpandableListGroupItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.expandable_list_group_item, root, attachToRoot, component);
  }

  public static ExpandableListGroupItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ExpandableListGroupItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view already inflated from expandable_list_group_item; the cast assumes the view
    // came from that layout.
    return (ExpandableListGroupItemBinding)bind(component, view, R.layout.expandable_list_group_item);
  }
}
