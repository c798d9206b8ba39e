/*
 * Holds typed references to the four identified views of the small_fold_rest_layout layout
 * resource: two text views, an animation view and an image view. An instance comes from one of the
 * inflate overloads, which build that layout, or from bind, which wraps a view already built from
 * it. Each path ends in a ViewDataBinding helper that receives the same layout id. The concrete
 * subclass maps the view tree once and hands the views to the constructor, which stores them in
 * final fields for direct access.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.oplus.backuprestore.R;

public abstract class SmallFoldRestLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView foldRestTextSubtitle;

  @NonNull
  public final TextView foldRestTextTitle;

  @NonNull
  public final LottieAnimationView smallFoldAnimView;

  @NonNull
  public final ImageView smallFoldImage;

  /**
   * Stores the views exactly as passed; _localFieldCount goes to the superclass as the number of
   * observed fields, and the subclass passes 0.
   */
  public SmallFoldRestLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView foldRestTextSubtitle, TextView foldRestTextTitle,
      LottieAnimationView smallFoldAnimView, ImageView smallFoldImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.foldRestTextSubtitle = foldRestTextSubtitle;
    this.foldRestTextTitle = foldRestTextTitle;
    this.smallFoldAnimView = smallFoldAnimView;
    this.smallFoldImage = smallFoldImage;
  }

  @NonNull
  public static SmallFoldRestLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component from DataBindingUtil, so the view is inflated with no
    // parent and is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SmallFoldRestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SmallFoldRestLayoutBinding>inflateInternal(inflater, R.layout.small_fold_rest_layout, null, false, component);
  }

  @NonNull
  public static SmallFoldRestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same layout id as the parentless overload; only the parent and attach choice differ, and the
    // default component is filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SmallFoldRestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SmallFoldRestLayoutBinding>inflateInternal(inflater, R.layout.small_fold_rest_layout, root, attachToRoot, component);
  }

  public static SmallFoldRestLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SmallFoldRestLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The ViewDataBinding result for this layout id is cast to this type before it is returned.
    return (SmallFoldRestLayoutBinding)bind(component, view, R.layout.small_fold_rest_layout);
  }
}
