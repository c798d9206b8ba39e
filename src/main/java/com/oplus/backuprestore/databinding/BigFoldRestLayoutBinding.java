/*
 * Gives typed access to the big_fold_rest_layout views: an animation view, an image, a title text,
 * a subtitle text and okButton. The inflate factories create the view tree, and the bind factories
 * wrap an existing one. Both return this abstract type, backed by the concrete subclass that
 * ViewDataBinding picks for the layout id. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent().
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
import com.garberex.appcompat.button.COUIButton;
import com.oplus.backuprestore.R;

public abstract class BigFoldRestLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView bigFoldAnimView;

  @NonNull
  public final ImageView bigFoldImage;

  @NonNull
  public final COUIButton okButton;

  @NonNull
  public final TextView foldRestSubtitle;

  @NonNull
  public final TextView foldRestTitle;

  /**
   * Parameters are bound by position and renamed when stored: buttonOK becomes okButton,
   * foldRestTextSubtitle becomes foldRestSubtitle and foldRestTextTitle becomes foldRestTitle. In
   * this order the subtitle comes before the title, so two TextViews passed in swapped order would
   * still compile.
   */
  public BigFoldRestLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView bigFoldAnimView, ImageView bigFoldImage, COUIButton buttonOK,
      TextView foldRestTextSubtitle, TextView foldRestTextTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bigFoldAnimView = bigFoldAnimView;
    this.bigFoldImage = bigFoldImage;
    this.okButton = buttonOK;
    this.foldRestSubtitle = foldRestTextSubtitle;
    this.foldRestTitle = foldRestTextTitle;
  }

  @NonNull
  public static BigFoldRestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BigFoldRestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BigFoldRestLayoutBinding>inflateInternal(inflater, R.layout.big_fold_rest_layout, root, attachToRoot, component);
  }

  @NonNull
  public static BigFoldRestLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BigFoldRestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root to
    // a container.
    return ViewDataBinding.<BigFoldRestLayoutBinding>inflateInternal(inflater, R.layout.big_fold_rest_layout, null, false, component);
  }

  public static BigFoldRestLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BigFoldRestLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (BigFoldRestLayoutBinding)ViewDataBinding.bind(component, view, R.layout.big_fold_rest_layout);
  }
}
