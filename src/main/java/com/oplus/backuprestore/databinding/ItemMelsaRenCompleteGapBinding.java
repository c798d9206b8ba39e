/*
 * Wraps the item_phone_clone_complete_gap layout and exposes its single FrameLayout,
 * completeAnimGapView. It declares no included bindings, so an instance mostly serves to inflate
 * the layout and hand back that view. Overloads without a component fill in DataBindingUtil's
 * default: inflate then ends in ViewDataBinding.inflateInternal, and bind ends in
 * ViewDataBinding's lookup by layout id.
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

public abstract class ItemMelsaRenCompleteGapBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout completeAnimGapView;

  /**
   * _localFieldCount and the view come from the subclass, which finds completeAnimGapView in the
   * inflated tree.
   */
  public ItemMelsaRenCompleteGapBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout completeAnimGapView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.completeAnimGapView = completeAnimGapView;
  }

  @NonNull
  public static ItemMelsaRenCompleteGapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemMelsaRenCompleteGapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false uses parent only for layout params and leaves adding the view to the
    // caller.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMelsaRenCompleteGapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates item_phone_clone_complete_gap and returns the binding registered
    // for it.
    return ViewDataBinding.<ItemMelsaRenCompleteGapBinding>inflateInternal(inflater, R.layout.item_phone_clone_complete_gap, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ItemMelsaRenCompleteGapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, attachToParent is always false and the root gets no container layout params.
    return ViewDataBinding.<ItemMelsaRenCompleteGapBinding>inflateInternal(inflater, R.layout.item_phone_clone_complete_gap, null, false, component);
  }

  public static ItemMelsaRenCompleteGapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMelsaRenCompleteGapBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of item_phone_clone_complete_gap, because the cast assumes the
    // lookup returns this type.
    return (ItemMelsaRenCompleteGapBinding)bind(component, view, R.layout.item_phone_clone_complete_gap);
  }
}
