/*
 * Declares the binding for a child row of a progress list. It exposes ten views, among them a
 * checkbox, a LottieAnimationView for state, a state label, a title, an icon and a divider, plus
 * one bindable IItem. The item is set through the abstract setItem and kept in mItem, which
 * getItem returns. Static inflate overloads create R.layout.item_progress_list_child_layout, bind
 * wraps a view of it that is already inflated, and both fall back to DataBindingUtil's default
 * component.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.adapter.bean.IItem;
import com.oplus.foundation.activity.view.CardSelectedItemView;

public abstract class ItemProgressListChildLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout childTitleLayout;

  @NonNull
  public final FrameLayout endIndicator;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CardSelectedItemView itemBackgroundView;

  @NonNull
  public final ImageView itemDivider;

  @NonNull
  public final RelativeLayout listItemLayout;

  @NonNull
  public final COUICheckBox stateCheckbox;

  @NonNull
  public final LottieAnimationView stateImg;

  @NonNull
  public final TextView stateText;

  @NonNull
  public final TextView title;

  /**
   * Holds the item last passed to setItem; it is null until the first call.
   */
  @Bindable
  public IItem mItem;

  /**
   * The ten views arrive in alphabetical order of their parameter names. Callers must keep exactly
   * this order, because several views share a type and a swap would still compile.
   */
  public ItemProgressListChildLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout childTitleLayout, FrameLayout endIndicator,
      ImageView icon, CardSelectedItemView itemBackgroundView, ImageView itemDivider,
      RelativeLayout itemView, COUICheckBox stateCheckbox, LottieAnimationView stateImg,
      TextView stateText, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.childTitleLayout = childTitleLayout;
    this.endIndicator = endIndicator;
    this.icon = icon;
    this.itemBackgroundView = itemBackgroundView;
    this.itemDivider = itemDivider;
    // The itemView parameter is stored in listItemLayout, the only field whose name differs from
    // its parameter.
    this.listItemLayout = itemView;
    this.stateCheckbox = stateCheckbox;
    this.stateImg = stateImg;
    this.stateText = stateText;
    this.title = title;
  }

  public abstract void setItem(@Nullable IItem item);

  @Nullable
  public IItem getItem() {
    return mItem;
  }

  @NonNull
  public static ItemProgressListChildLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemProgressListChildLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ItemProgressListChildLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the child row layout under root and attaches it only when attachToRoot is true.
    return ViewDataBinding.<ItemProgressListChildLayoutBinding>inflateInternal(inflater, R.layout.item_progress_list_child_layout, root, attachToRoot, component);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ItemProgressListChildLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the caller must add the row to a hierarchy itself.
    return ViewDataBinding.<ItemProgressListChildLayoutBinding>inflateInternal(inflater, R.layout.item_progress_list_child_layout, null, false, component);
  }

  public static ItemProgressListChildLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ItemProgressListChildLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of the child row layout for the cast to this type to hold.
    return (ItemProgressListChildLayoutBinding)bind(component, view, R.layout.item_progress_list_child_layout);
  }
}
