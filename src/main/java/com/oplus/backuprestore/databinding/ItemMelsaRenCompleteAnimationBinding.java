/*
 * Declares the typed binding for the item_phone_clone_complete_animation layout, exposing its one
 * LottieAnimationView as a final field. Every inflate and bind overload passes that layout id to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind and casts the result to this type. When
 * no component is given, the overload uses DataBindingUtil's default component.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.oplus.backuprestore.R;

public abstract class ItemMelsaRenCompleteAnimationBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView completeAnimLottie;

  /**
   * Receives views that have already been located. _localFieldCount is the number of observable
   * fields the base class tracks, and the implementation passes 0.
   */
  public ItemMelsaRenCompleteAnimationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LottieAnimationView completeAnimLottie) {
    super(_bindingComponent, _root, _localFieldCount);
    this.completeAnimLottie = completeAnimLottie;
  }

  @NonNull
  public static ItemMelsaRenCompleteAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    // DataBindingUtil.getDefaultComponent returns null unless the app has set a default component,
    // so null is a normal value here.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMelsaRenCompleteAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The layout is inflated with no parent and attachToRoot false, so the caller must add the
    // returned root to a container itself.
    return (ItemMelsaRenCompleteAnimationBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_phone_clone_complete_animation, null, false, component);
  }

  @NonNull
  public static ItemMelsaRenCompleteAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the parent only supplies layout params for the root and does not
    // receive the view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMelsaRenCompleteAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemMelsaRenCompleteAnimationBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_phone_clone_complete_animation, root, attachToRoot, component);
  }

  public static ItemMelsaRenCompleteAnimationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMelsaRenCompleteAnimationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view is the root of this layout. A view from a different binding layout
    // produces another binding type, and the cast then throws ClassCastException.
    return (ItemMelsaRenCompleteAnimationBinding)bind(component, view, R.layout.item_phone_clone_complete_animation);
  }
}
