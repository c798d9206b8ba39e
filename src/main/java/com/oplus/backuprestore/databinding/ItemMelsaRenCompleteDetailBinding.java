/*
 * Gives typed access to the views of the item_phone_clone_complete_detail layout: four included
 * detail-content bindings for totals and transfer times, speed text views, and two labels. Callers
 * get an instance from an inflate overload or from bind on a view already inflated from this
 * layout. Every overload ends in ViewDataBinding, which builds the concrete subclass and hands it
 * the views it found. All fields are final and set once in the constructor, so a binding keeps
 * pointing at the same views for its whole life.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.textview.COUITextView;
import com.oplus.backuprestore.R;

public abstract class ItemMelsaRenCompleteDetailBinding extends ViewDataBinding {
  /**
   * Four of the fields share the ItemCompleteDetailContentBinding type, so swapping two of them in
   * a constructor call would still compile and would point a field at the wrong row.
   */
  @NonNull
  public final ItemCompleteDetailContentBinding completeCostTime;

  @NonNull
  public final ItemCompleteDetailContentBinding completeEndTransferTime;

  @NonNull
  public final COUITextView completeSpeedLevel;

  @NonNull
  public final COUITextView completeSpeedNumber;

  @NonNull
  public final ItemCompleteDetailContentBinding completeStartTransferTime;

  @NonNull
  public final ItemCompleteDetailContentBinding completeTotalCount;

  @NonNull
  public final COUITextView melsaRenDataSource;

  @NonNull
  public final COUITextView melsaRenDevice;

  @NonNull
  public final ConstraintLayout speedLayoutParent;

  @NonNull
  public final COUITextView speedTitleLayout;

  /**
   * Receives views the subclass has already found in the inflated tree; _localFieldCount tells the
   * base class how many observable child fields get change listeners.
   */
  public ItemMelsaRenCompleteDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ItemCompleteDetailContentBinding completeCostTime,
      ItemCompleteDetailContentBinding completeEndTransferTime,
      COUITextView completeSpeedLevel, COUITextView completeSpeedNumber,
      ItemCompleteDetailContentBinding completeStartTransferTime,
      ItemCompleteDetailContentBinding completeTotalCount, COUITextView melsaRenDataSource,
      COUITextView melsaRenDevice, ConstraintLayout speedLayoutParent,
      COUITextView speedTitleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.completeCostTime = completeCostTime;
    this.completeEndTransferTime = completeEndTransferTime;
    this.completeSpeedLevel = completeSpeedLevel;
    this.completeSpeedNumber = completeSpeedNumber;
    this.completeStartTransferTime = completeStartTransferTime;
    this.completeTotalCount = completeTotalCount;
    this.melsaRenDataSource = melsaRenDataSource;
    this.melsaRenDevice = melsaRenDevice;
    this.speedLayoutParent = speedLayoutParent;
    this.speedTitleLayout = speedTitleLayout;
  }

  @NonNull
  public static ItemMelsaRenCompleteDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root view gets no layout params from a container until someone adds it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemMelsaRenCompleteDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true adds the root to parent at once; false uses parent only to build layout
    // params, which suits list items that an adapter attaches itself.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMelsaRenCompleteDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns the binding registered for it,
    // built with the given component.
    return ViewDataBinding.<ItemMelsaRenCompleteDetailBinding>inflateInternal(inflater, R.layout.item_phone_clone_complete_detail, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ItemMelsaRenCompleteDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMelsaRenCompleteDetailBinding>inflateInternal(inflater, R.layout.item_phone_clone_complete_detail, null, false, component);
  }

  public static ItemMelsaRenCompleteDetailBinding bind(@NonNull View view) {
    // The view must be the root of item_phone_clone_complete_detail, because the cast below
    // assumes the lookup by that layout id returns this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMelsaRenCompleteDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemMelsaRenCompleteDetailBinding)bind(component, view, R.layout.item_phone_clone_complete_detail);
  }
}
