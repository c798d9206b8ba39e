/*
 * Declares the typed binding for the item_parent_phone_clone_report layout, a report group row. It
 * exposes eleven views as final fields plus one bindable IReportGroupItem. Code outside the
 * binding sets the item through setItemData, and the implementation derives the title, subtitle
 * and tips text, the icon and the indicator's rotate state from it. The inflate and bind overloads
 * all use that layout id, defaulting to DataBindingUtil's default component when none is given.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.rotateview.COUIRotateView;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.adapter.bean.IReportGroupItem;
import com.oplus.foundation.activity.view.CardSelectedItemView;

public abstract class ItemParentMelsaRenReportBinding extends ViewDataBinding {
  /**
   * Takes its rotate state from the item data whenever bindings run.
   */
  @NonNull
  public final COUIRotateView expandListItemIndicator;

  @NonNull
  public final RelativeLayout groupTitleLayout;

  @NonNull
  public final ImageView itemDivider;

  @NonNull
  public final ImageView reportItemArrow;

  @NonNull
  public final CardSelectedItemView reportItemBackground;

  @NonNull
  public final ImageView reportItemIcon;

  @NonNull
  public final LinearLayout reportItemOperationView;

  @NonNull
  public final TextView reportItemSubTitle;

  @NonNull
  public final TextView reportItemTips;

  @NonNull
  public final TextView reportItemTitle;

  @NonNull
  public final COUIButton reportItemUpdateButton;

  /**
   * Only setItemData changes this field, and the change reaches the views at the next
   * executeBindings, not at the moment of assignment.
   */
  @Bindable
  public IReportGroupItem itemData;

  /**
   * The parameters follow the alphabetical order of the field names. Several share a type, such as
   * the four ImageViews and three TextViews, so a mix-up would still compile.
   */
  public ItemParentMelsaRenReportBinding(Object _bindingComponent, View _root,
      int _localFieldCount, COUIRotateView expandListItemIndicator, RelativeLayout groupTitleLayout,
      ImageView itemDivider, ImageView reportItemArrow, CardSelectedItemView reportItemBackground,
      ImageView reportItemIcon, LinearLayout reportItemOperationView, TextView reportItemSubTitle,
      TextView reportItemTips, TextView reportItemTitle, COUIButton reportItemUpdateButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.expandListItemIndicator = expandListItemIndicator;
    this.groupTitleLayout = groupTitleLayout;
    this.itemDivider = itemDivider;
    this.reportItemArrow = reportItemArrow;
    this.reportItemBackground = reportItemBackground;
    this.reportItemIcon = reportItemIcon;
    this.reportItemOperationView = reportItemOperationView;
    this.reportItemSubTitle = reportItemSubTitle;
    this.reportItemTips = reportItemTips;
    this.reportItemTitle = reportItemTitle;
    this.reportItemUpdateButton = reportItemUpdateButton;
  }

  /**
   * The implementation stores the value and also marks the binding dirty and requests a rebind, so
   * calling this is the way to refresh the row.
   */
  public abstract void setItemData(@Nullable IReportGroupItem itemData);

  @Nullable
  public IReportGroupItem getItemData() {
    return itemData;
  }

  @NonNull
  public static ItemParentMelsaRenReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemParentMelsaRenReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the caller must add the root to a container.
    return (ItemParentMelsaRenReportBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_parent_phone_clone_report, null, false, component);
  }

  @NonNull
  public static ItemParentMelsaRenReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemParentMelsaRenReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only supplies layout params.
    return (ItemParentMelsaRenReportBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_parent_phone_clone_report, root, attachToRoot, component);
  }

  public static ItemParentMelsaRenReportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemParentMelsaRenReportBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view is this layout's root; a view from a different binding layout
    // makes the cast throw ClassCastException.
    return (ItemParentMelsaRenReportBinding)bind(component, view, R.layout.item_parent_phone_clone_report);
  }
}
