/*
 * Binds one row of a list of app update entries. It holds references to the row's views, among
 * them a check box, icon, title, summary, progress indicator, state animation and lock image, plus
 * one bindable item of type UnCompatAppUpdateInfo. setItem is abstract, and getItem only reads
 * mItem back, so it returns whatever a subclass last stored there, or null before that. As in the
 * other bindings, inflate builds the row from the uncompat_app_list_item_layout resource, and bind
 * wraps a row view that already exists.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.progressbar.COUIInstallLoadProgress;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.view.CardSelectedItemView;

import ui.model.UnCompatAppUpdateInfo;

public abstract class UncompatAppListItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout groupStatusLayout;

  @NonNull
  public final RelativeLayout groupTitleLayout;

  /**
   * Typed as CardSelectedItemView, so callers can use that class's own methods without a cast.
   */
  @NonNull
  public final CardSelectedItemView itemBackgroundView;

  @NonNull
  public final COUICheckBox itemCheckBox;

  @NonNull
  public final ImageView itemDivider;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final COUIInstallLoadProgress itemProgress;

  @NonNull
  public final LottieAnimationView itemStateImg;

  @NonNull
  public final ImageView itemStateLock;

  @NonNull
  public final TextView itemSummary;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final RelativeLayout listItem;

  @Bindable
  public UnCompatAppUpdateInfo mItem;

  /**
   * Twelve views arrive in field order; the check box, install progress and Lottie animation keep
   * their concrete widget types, so their specific methods are reachable directly.
   */
  public UncompatAppListItemLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout groupStatusLayout, RelativeLayout groupTitleLayout,
      CardSelectedItemView itemBackgroundView, COUICheckBox itemCheckBox, ImageView itemDivider,
      ImageView itemIcon, COUIInstallLoadProgress itemProgress, LottieAnimationView itemStateImg,
      ImageView itemStateLock, TextView itemSummary, TextView itemTitle,
      RelativeLayout listItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupStatusLayout = groupStatusLayout;
    this.groupTitleLayout = groupTitleLayout;
    this.itemBackgroundView = itemBackgroundView;
    this.itemCheckBox = itemCheckBox;
    this.itemDivider = itemDivider;
    this.itemIcon = itemIcon;
    this.itemProgress = itemProgress;
    this.itemStateImg = itemStateImg;
    this.itemStateLock = itemStateLock;
    this.itemSummary = itemSummary;
    this.itemTitle = itemTitle;
    this.listItem = listItem;
  }

  /**
   * Accepts null; the concrete subclass decides what is stored and how the views respond.
   */
  public abstract void setItem(@Nullable UnCompatAppUpdateInfo item);

  @Nullable
  public UnCompatAppUpdateInfo getItem() {
    return mItem;
  }

  @NonNull
  public static UncompatAppListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Fills in the default component and goes on to the parentless overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UncompatAppListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Builds the row with no parent, so it is attached nowhere and gets no parent layout
    // parameters; use the overloads below to supply a parent.
    return ViewDataBinding.<UncompatAppListItemLayoutBinding>inflateInternal(inflater, R.layout.uncompat_app_list_item_layout, null, false, component);
  }

  @NonNull
  public static UncompatAppListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UncompatAppListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing the list parent with attachToRoot false gives the row the parent's layout parameters
    // without adding it, which leaves attachment to the caller.
    return ViewDataBinding.<UncompatAppListItemLayoutBinding>inflateInternal(inflater, R.layout.uncompat_app_list_item_layout, root, attachToRoot, component);
  }

  public static UncompatAppListItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UncompatAppListItemLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps an existing row view and casts the ViewDataBinding result to this type.
    return (UncompatAppListItemLayoutBinding)bind(component, view, R.layout.uncompat_app_list_item_layout);
  }
}
