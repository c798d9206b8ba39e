/*
 * Declares the typed fields of the transfer progress tips layout. They are three included item
 * bindings and a percent-width panel, which a subclass passes to the constructor. The static
 * factories inflate or bind R.layout.view_data_progress_tips. Calls made without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.oplus.backuprestore.R;

public abstract class ViewDataProgressTipsBinding extends ViewDataBinding {
  /**
   * A binding of an included item layout rather than a view. The next two guide fields use the
   * other item binding type.
   */
  @NonNull
  public final ItemCompleteTransferItemDefaultBinding defaultGuideView;

  @NonNull
  public final ItemCompleteTransferItemBinding logoutOplusAccountGuideView;

  @NonNull
  public final COUIPercentWidthLinearLayout transferResultPanel;

  @NonNull
  public final ItemCompleteTransferItemBinding walletCardDataGuideView;

  /**
   * The included bindings and the panel are stored as passed in, and _localFieldCount goes
   * unchanged to ViewDataBinding.
   */
  public ViewDataProgressTipsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ItemCompleteTransferItemDefaultBinding defaultGuideView,
      ItemCompleteTransferItemBinding logoutOplusAccountGuideView,
      COUIPercentWidthLinearLayout transferResultPanel,
      ItemCompleteTransferItemBinding walletCardDataGuideView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.defaultGuideView = defaultGuideView;
    this.logoutOplusAccountGuideView = logoutOplusAccountGuideView;
    this.transferResultPanel = transferResultPanel;
    this.walletCardDataGuideView = walletCardDataGuideView;
  }

  @NonNull
  public static ViewDataProgressTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewDataProgressTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must attach the returned root
    // view.
    return (ViewDataProgressTipsBinding)inflateInternal(inflater, R.layout.view_data_progress_tips, null, false, component);
  }

  @NonNull
  public static ViewDataProgressTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewDataProgressTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ViewDataProgressTipsBinding)inflateInternal(inflater, R.layout.view_data_progress_tips, root, attachToRoot, component);
  }

  public static ViewDataProgressTipsBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewDataProgressTipsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ViewDataProgressTipsBinding)bind(component, view, R.layout.view_data_progress_tips);
  }
}
