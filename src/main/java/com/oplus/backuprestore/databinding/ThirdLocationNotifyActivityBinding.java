/*
 * Declares the view handles for the third_location_notify_activity layout: twelve final fields for
 * its buttons, texts, divider and containers, including the root ConstraintLayout. A concrete
 * subclass fills these fields through the constructor from its mapped views. The static inflate
 * methods build the layout through inflateInternal, and the bind methods wrap a view that is
 * already inflated. The variants without a component all pass DataBindingUtil's default component.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;
import com.oplus.melsaren.widgets.SuitableTextSizeButton;

/**
 * The class is abstract, so instances come from inflate or bind, which return the concrete
 * implementation.
 */
public abstract class ThirdLocationNotifyActivityBinding extends ViewDataBinding {
  @NonNull
  public final SuitableTextSizeButton btnThirdLocationCancel;

  @NonNull
  public final SuitableTextSizeButton btnThirdLocationKnow;

  @NonNull
  public final TextView drawOverlaySummary;

  @NonNull
  public final TextView drawOverlayTitle;

  @NonNull
  public final ImageView itemDivider;

  @NonNull
  public final LinearLayout locationDescriptionLv;

  @NonNull
  public final TextView permSummary;

  @NonNull
  public final TextView permTip;

  @NonNull
  public final TextView permTitle;

  @NonNull
  public final LinearLayout thirdLocationTitleLv;

  /**
   * In the implementation, this field is the root view, taken from slot 0 of the mapped bindings.
   */
  @NonNull
  public final ConstraintLayout thirdNotifyRoot;

  @NonNull
  public final LinearLayout thirdPermissionOperation;

  /**
   * The fields are final and set only here, so the subclass must pass the views in exactly this
   * parameter order.
   */
  public ThirdLocationNotifyActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SuitableTextSizeButton btnThirdLocationCancel,
      SuitableTextSizeButton btnThirdLocationKnow, TextView drawOverlaySummary,
      TextView drawOverlayTitle, ImageView itemDivider, LinearLayout locationDescriptionLv,
      TextView permSummary, TextView permTip, TextView permTitle, LinearLayout thirdLocationTitleLv,
      ConstraintLayout thirdNotifyRoot, LinearLayout thirdPermissionOperation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnThirdLocationCancel = btnThirdLocationCancel;
    this.btnThirdLocationKnow = btnThirdLocationKnow;
    this.drawOverlaySummary = drawOverlaySummary;
    this.drawOverlayTitle = drawOverlayTitle;
    this.itemDivider = itemDivider;
    this.locationDescriptionLv = locationDescriptionLv;
    this.permSummary = permSummary;
    this.permTip = permTip;
    this.permTitle = permTitle;
    this.thirdLocationTitleLv = thirdLocationTitleLv;
    this.thirdNotifyRoot = thirdNotifyRoot;
    this.thirdPermissionOperation = thirdPermissionOperation;
  }

  @NonNull
  public static ThirdLocationNotifyActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates to the deprecated overload, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ThirdLocationNotifyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The layout is inflated with no parent and is not attached, so the caller must add the root
    // view to its hierarchy.
    return ViewDataBinding.<ThirdLocationNotifyActivityBinding>inflateInternal(inflater, R.layout.third_location_notify_activity, null, false, component);
  }

  @NonNull
  public static ThirdLocationNotifyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This is the same as the four-argument form, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ThirdLocationNotifyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated layout is added to root as it is created.
    return ViewDataBinding.<ThirdLocationNotifyActivityBinding>inflateInternal(inflater, R.layout.third_location_notify_activity, root, attachToRoot, component);
  }

  public static ThirdLocationNotifyActivityBinding bind(@NonNull View view) {
    // This wraps a view that already exists instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ThirdLocationNotifyActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The library resolves the binding class from the layout id, and the result is cast to this
    // type.
    return (ThirdLocationNotifyActivityBinding)bind(component, view, R.layout.third_location_notify_activity);
  }
}
