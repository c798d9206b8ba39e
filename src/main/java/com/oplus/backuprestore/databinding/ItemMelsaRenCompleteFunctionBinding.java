/*
 * Holds typed references to the item_phone_clone_complete_function layout: six included
 * bottom-list rows, an included history-report list and a FrameLayout empty view. Static inflate
 * and bind overloads create the binding or attach it to an existing view. The shorter overloads
 * fill in the default component and delegate to the deprecated ones, which call ViewDataBinding
 * with the layout id. The constructor stores each reference once, so the fields never change
 * afterward.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public abstract class ItemMelsaRenCompleteFunctionBinding extends ViewDataBinding {
  /**
   * Six fields share the ItemCompleteBottomListBinding type, so swapping two constructor arguments
   * would compile and point a field at the wrong row.
   */
  @NonNull
  public final ItemCompleteBottomListBinding compatibilityCheckTip;

  @NonNull
  public final FrameLayout completeEmptyView;

  /**
   * The only include with its own binding type, unlike the six bottom-list rows.
   */
  @NonNull
  public final ItemHistoryReportListBinding historyReportList;

  @NonNull
  public final ItemCompleteBottomListBinding necessaryAppPanel;

  @NonNull
  public final ItemCompleteBottomListBinding notSupportCloneData;

  @NonNull
  public final ItemCompleteBottomListBinding notSupportUAppTip;

  @NonNull
  public final ItemCompleteBottomListBinding walletAppInfo;

  @NonNull
  public final ItemCompleteBottomListBinding wechatGuideView;

  /**
   * Arguments come in name order, not layout order; the subclass maps view slots onto them.
   */
  public ItemMelsaRenCompleteFunctionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ItemCompleteBottomListBinding compatibilityCheckTip,
      FrameLayout completeEmptyView, ItemHistoryReportListBinding historyReportList,
      ItemCompleteBottomListBinding necessaryAppPanel,
      ItemCompleteBottomListBinding notSupportCloneData,
      ItemCompleteBottomListBinding notSupportUAppTip,
      ItemCompleteBottomListBinding walletAppInfo,
      ItemCompleteBottomListBinding wechatGuideView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.compatibilityCheckTip = compatibilityCheckTip;
    this.completeEmptyView = completeEmptyView;
    this.historyReportList = historyReportList;
    this.necessaryAppPanel = necessaryAppPanel;
    this.notSupportCloneData = notSupportCloneData;
    this.notSupportUAppTip = notSupportUAppTip;
    this.walletAppInfo = walletAppInfo;
    this.wechatGuideView = wechatGuideView;
  }

  @NonNull
  public static ItemMelsaRenCompleteFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemMelsaRenCompleteFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false uses parent only for layout params and leaves adding the view to the
    // caller.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMelsaRenCompleteFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns the binding registered for it,
    // built with the given component.
    return ViewDataBinding.<ItemMelsaRenCompleteFunctionBinding>inflateInternal(inflater, R.layout.item_phone_clone_complete_function, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ItemMelsaRenCompleteFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Like the overload above but with no parent, so attachToParent is always false.
    return ViewDataBinding.<ItemMelsaRenCompleteFunctionBinding>inflateInternal(inflater, R.layout.item_phone_clone_complete_function, null, false, component);
  }

  public static ItemMelsaRenCompleteFunctionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMelsaRenCompleteFunctionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Pass only the root of this layout, because the cast assumes the lookup by this layout id
    // returns this type.
    return (ItemMelsaRenCompleteFunctionBinding)bind(component, view, R.layout.item_phone_clone_complete_function);
  }
}
