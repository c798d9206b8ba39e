/*
 * Declares the binding for a group title row that holds one TextView, reportGroupTitle, and gives
 * static factories to create it. Each inflate overload without a component argument fills in
 * DataBindingUtil's default component and forwards to the deprecated Object-typed overload, which
 * inflates R.layout.item_phone_clone_report_group_title through ViewDataBinding.inflateInternal.
 * bind follows the same route for a view that already exists, and the concrete subclass supplies
 * the constructor arguments.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public abstract class ItemMelsaRenReportGroupTitleBinding extends ViewDataBinding {
  @NonNull
  public final TextView reportGroupTitle;

  public ItemMelsaRenReportGroupTitleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView reportGroupTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.reportGroupTitle = reportGroupTitle;
  }

  @NonNull
  public static ItemMelsaRenReportGroupTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemMelsaRenReportGroupTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ItemMelsaRenReportGroupTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is forwarded unchanged, so the inflated row is added under root only when the
    // caller asks for it.
    return ViewDataBinding.<ItemMelsaRenReportGroupTitleBinding>inflateInternal(inflater, R.layout.item_phone_clone_report_group_title, root, attachToRoot, component);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ItemMelsaRenReportGroupTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root is detached and gets no layout params
    // from any parent.
    return ViewDataBinding.<ItemMelsaRenReportGroupTitleBinding>inflateInternal(inflater, R.layout.item_phone_clone_report_group_title, null, false, component);
  }

  public static ItemMelsaRenReportGroupTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ItemMelsaRenReportGroupTitleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so view must be the root of the layout named here.
    return (ItemMelsaRenReportGroupTitleBinding)bind(component, view, R.layout.item_phone_clone_report_group_title);
  }
}
