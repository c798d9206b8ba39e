/*
 * Declares the binding for a success group tip row, which shows one TextView, compatibilityTips,
 * filled from a bindable IReportGroupItem. Callers set the item through setItemData, which the
 * subclass implements, and read it back with getItemData; mItemData is the shared state the
 * subclass reads when it binds. Static inflate and bind overloads create or attach the binding for
 * R.layout.item_phone_clone_success_group_tip and use DataBindingUtil's default component when
 * none is given.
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

import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.adapter.bean.IReportGroupItem;

public abstract class ItemMelsaRenSuccessGroupTipBinding extends ViewDataBinding {
  @NonNull
  public final TextView compatibilityTips;

  @Bindable
  public IReportGroupItem mItemData;

  public ItemMelsaRenSuccessGroupTipBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView compatibilityTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.compatibilityTips = compatibilityTips;
  }

  /**
   * The subclass stores the item in mItemData, marks it dirty and requests a rebind; null is
   * accepted and leaves the tip text empty at the next bind.
   */
  public abstract void setItemData(@Nullable IReportGroupItem itemData);

  @Nullable
  public IReportGroupItem getItemData() {
    // Returns the last stored item directly, even if its text has not yet been bound to the view.
    return mItemData;
  }

  @NonNull
  public static ItemMelsaRenSuccessGroupTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemMelsaRenSuccessGroupTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ItemMelsaRenSuccessGroupTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMelsaRenSuccessGroupTipBinding>inflateInternal(inflater, R.layout.item_phone_clone_success_group_tip, root, attachToRoot, component);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ItemMelsaRenSuccessGroupTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the row's root has no parent-derived layout params until it is
    // added.
    return ViewDataBinding.<ItemMelsaRenSuccessGroupTipBinding>inflateInternal(inflater, R.layout.item_phone_clone_success_group_tip, null, false, component);
  }

  public static ItemMelsaRenSuccessGroupTipBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ItemMelsaRenSuccessGroupTipBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemMelsaRenSuccessGroupTipBinding)bind(component, view, R.layout.item_phone_clone_success_group_tip);
  }
}
