/*
 * Holds typed references into R.layout.select_old_phone_fragment, including the binding of an
 * included app bar, all set once by a subclass constructor. Its static factories inflate the
 * layout through inflateInternal or wrap an existing view through bind, using the default binding
 * component unless the caller passes one. The default variants forward to the component variants.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public abstract class SelectOldPhoneFragmentBinding extends ViewDataBinding {
  /**
   * An included binding rather than a view, so its own views are reached through it. The subclass
   * passes invalidation, the lifecycle owner and rebinds on to it.
   */
  @NonNull
  public final AppbarWithDividerLayoutBinding appBarLayout;

  @NonNull
  public final LottieAnimationView selectAnimView;

  @NonNull
  public final FrameLayout selectCardLayout;

  @NonNull
  public final COUIPercentWidthConstraintLayout tvLayout;

  @NonNull
  public final TextView tvSelectOldPhone;

  /**
   * _localFieldCount sizes ViewDataBinding's observable-field tracking. The subclass passes 1, for
   * the app bar.
   */
  public SelectOldPhoneFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppbarWithDividerLayoutBinding appBarLayout,
      LottieAnimationView selectAnimView, FrameLayout selectCardLayout,
      COUIPercentWidthConstraintLayout tvLayout, TextView tvSelectOldPhone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.selectAnimView = selectAnimView;
    this.selectCardLayout = selectCardLayout;
    this.tvLayout = tvLayout;
    this.tvSelectOldPhone = tvSelectOldPhone;
  }

  @NonNull
  public static SelectOldPhoneFragmentBinding inflateDefault(@NonNull LayoutInflater inflater) {
    // No parent is given, so the tree comes back detached and its root layout params are not
    // resolved.
    return inflateWithoutRoot(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SelectOldPhoneFragmentBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root is used only to build layout params. With true, the tree is
    // also added to it.
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SelectOldPhoneFragmentBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (SelectOldPhoneFragmentBinding)inflateInternal(inflater, R.layout.select_old_phone_fragment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SelectOldPhoneFragmentBinding inflateWithoutRoot(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (SelectOldPhoneFragmentBinding)inflateInternal(inflater, R.layout.select_old_phone_fragment, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout rather than inflating it again.
   */
  public static SelectOldPhoneFragmentBinding bindView(@NonNull View view) {
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectOldPhoneFragmentBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (SelectOldPhoneFragmentBinding)bind(component, view, R.layout.select_old_phone_fragment);
  }
}
