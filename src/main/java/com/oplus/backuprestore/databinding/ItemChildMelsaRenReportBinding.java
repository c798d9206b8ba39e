/*
 * Holds the views of one report row together with the IItem it shows. The views are a divider, the
 * constraint container, a CardSelectedItemView background, an icon, and three text views inside a
 * text container. Unlike the other bindings, this one has a bindable variable: getItem reads
 * mItem, while writing it is left to the subclass through setItem. The static inflate and bind
 * factories load item_child_phone_clone_report through ViewDataBinding, cast the result, and use
 * the default component when none is given.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.adapter.bean.IItem;
import com.oplus.foundation.activity.view.CardSelectedItemView;

public abstract class ItemChildMelsaRenReportBinding extends ViewDataBinding {
  @NonNull
  public final ImageView itemDivider;

  @NonNull
  public final COUIPercentWidthConstraintLayout reportConstraintLayout;

  @NonNull
  public final CardSelectedItemView reportItemBackground;

  @NonNull
  public final ImageView reportItemIcon;

  @NonNull
  public final TextView reportItemSummary;

  @NonNull
  public final TextView reportItemTips;

  @NonNull
  public final TextView reportItemTitle;

  @NonNull
  public final LinearLayoutCompat reportTextLayout;

  @Bindable
  public IItem mItem;

  /**
   * Views arrive only through this constructor and stay fixed; mItem is not set here, so a fresh
   * binding starts with no item.
   */
  public ItemChildMelsaRenReportBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView itemDivider,
      COUIPercentWidthConstraintLayout reportConstraintLayout,
      CardSelectedItemView reportItemBackground, ImageView reportItemIcon,
      TextView reportItemSummary, TextView reportItemTips, TextView reportItemTitle,
      LinearLayoutCompat reportTextLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemDivider = itemDivider;
    this.reportConstraintLayout = reportConstraintLayout;
    this.reportItemBackground = reportItemBackground;
    this.reportItemIcon = reportItemIcon;
    this.reportItemSummary = reportItemSummary;
    this.reportItemTips = reportItemTips;
    this.reportItemTitle = reportItemTitle;
    this.reportTextLayout = reportTextLayout;
  }

  /**
   * getItem only reads mItem, so an implementation must store the item in mItem for getItem to
   * return it.
   */
  public abstract void setItem(@Nullable IItem item);

  @Nullable
  public IItem getItem() {
    return mItem;
  }

  @NonNull
  public static ItemChildMelsaRenReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChildMelsaRenReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates detached from any parent, so the row's layout params take effect only once the
    // caller adds it to a parent.
    return (ItemChildMelsaRenReportBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_child_phone_clone_report, null, false, bindingComponent);
  }

  @NonNull
  public static ItemChildMelsaRenReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChildMelsaRenReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Passing the parent with attachToRoot false lets the row take layout params from it without
    // being added.
    return (ItemChildMelsaRenReportBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_child_phone_clone_report, root, attachToRoot, bindingComponent);
  }

  public static ItemChildMelsaRenReportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemChildMelsaRenReportBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Wraps an existing root of item_child_phone_clone_report instead of inflating it again.
    return (ItemChildMelsaRenReportBinding)bind(bindingComponent, view, R.layout.item_child_phone_clone_report);
  }
}
