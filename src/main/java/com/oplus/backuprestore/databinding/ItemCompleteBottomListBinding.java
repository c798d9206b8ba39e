/*
 * Declares the views of the item_complete_bottom_list layout as final fields and offers static
 * factories that either inflate that layout or bind an already inflated view. Each factory casts
 * the result to this type. The one-argument bind and the three-argument inflate fill in
 * DataBindingUtil's default component, and the deprecated overloads, which take the component
 * explicitly, do the work. The concrete subclass maps the layout's views into the constructor
 * arguments.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public abstract class ItemCompleteBottomListBinding extends ViewDataBinding {
  /**
   * The item divider.
   */
  @NonNull
  public final ImageView itemDivider;

  /**
   * The transferResult items
   */
  @NonNull
  public final ConstraintLayout cardContainer;

  /**
   * Holds the title and summary text views. Like every view field, it is set once in the
   * constructor.
   */
  @NonNull
  public final LinearLayoutCompat transferResultDesc;

  @NonNull
  public final ImageView transferResultIcon;

  @NonNull
  public final ImageView transferResultRightArrowIcon;

  @NonNull
  public final TextView transferResultSummary;

  @NonNull
  public final TextView transferResultTitle;

  /**
   * Instantiates a new Item complete bottom list binding.
   *
   * @param localFieldCount the local field count
   * @param _root           the root
   * @param itemDivider     the item divider
   */
  public ItemCompleteBottomListBinding(Object _bindingComponent, View _root, int localFieldCount,
      ImageView itemDivider, ConstraintLayout transferResult, LinearLayoutCompat transferResultDesc,
      ImageView transferResultIcon, ImageView transferResultRightArrowIcon,
      TextView transferResultSummary, TextView transferResultTitle) {
    // localFieldCount is the number of observable fields the binding tracks; the shown subclass
    // passes 0.
    super(_bindingComponent, _root, localFieldCount);
    this.itemDivider = itemDivider;
    // The transferResult argument is stored as cardContainer. Only the argument order decides
    // which view lands in each field, so a subclass must keep that order.
    this.cardContainer = transferResult;
    this.transferResultDesc = transferResultDesc;
    this.transferResultIcon = transferResultIcon;
    this.transferResultRightArrowIcon = transferResultRightArrowIcon;
    this.transferResultSummary = transferResultSummary;
    this.transferResultTitle = transferResultTitle;
  }

  public static ItemCompleteBottomListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCompleteBottomListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the generic binding returned for this layout id, so the view must come from
    // item_complete_bottom_list.
    return (ItemCompleteBottomListBinding)bind(component, view, R.layout.item_complete_bottom_list);
  }

  @NonNull
  public static ItemCompleteBottomListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemCompleteBottomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCompleteBottomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are passed through to inflation, so a parent can supply layout params
    // without the view being attached to it.
    return (ItemCompleteBottomListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_complete_bottom_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemCompleteBottomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so no parent layout params apply to the root.
    return (ItemCompleteBottomListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_complete_bottom_list, null, false, component);
  }
}
