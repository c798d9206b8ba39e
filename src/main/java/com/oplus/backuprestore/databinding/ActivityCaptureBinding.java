/*
 * Abstract view binding for the activity_capture layout. It holds final references to an included
 * app bar binding, a button, a camera view, a scan line view and three text views. The static
 * inflate and bind methods build it, either by inflating R.layout.activity_capture or by wrapping
 * a view already inflated from it. The shorter overloads fill in DataBindingUtil's default
 * component and delegate to the deprecated ones. A concrete subclass locates the views and hands
 * them in through the constructor.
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

import com.garberex.appcompat.button.COUIButton;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;
import com.oplus.cameras.ui.LineScanView;
import com.oplus.cameras.view.CameraView;

@SuppressWarnings("unchecked")
public abstract class ActivityCaptureBinding extends ViewDataBinding {
  @NonNull
  public final AppbarWithDividerLayoutBinding appBarLayout;

  @NonNull
  public final COUIButton btnChangeToPin;

  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final TextView manualScanTips;

  @NonNull
  public final LineScanView scanLine;

  @NonNull
  public final TextView scanSubTips;

  @NonNull
  public final TextView scanTips;

  /**
   * The views arrive already located by a subclass and are stored as given; _localFieldCount goes
   * to ViewDataBinding, which sizes its observed local fields by it.
   */
  public ActivityCaptureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppbarWithDividerLayoutBinding appBarLayout, COUIButton btnChangeToPin, CameraView cameraView,
      TextView manualScanTips, LineScanView scanLine, TextView scanSubTips, TextView scanTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.btnChangeToPin = btnChangeToPin;
    this.cameraView = cameraView;
    this.manualScanTips = manualScanTips;
    this.scanLine = scanLine;
    this.scanSubTips = scanSubTips;
    this.scanTips = scanTips;
  }

  @NonNull
  public static ActivityCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the component registered as DataBindingUtil's default and delegates to the
    // four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent by delegating to the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal returns a generic binding, and the cast relies on this layout producing an
    // ActivityCaptureBinding.
    return (ActivityCaptureBinding)inflateInternal(inflater, R.layout.activity_capture, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root view is returned detached and gets no
    // layout params from a parent.
    return (ActivityCaptureBinding)inflateInternal(inflater, R.layout.activity_capture, null, false, component);
  }

  public static ActivityCaptureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCaptureBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that is already inflated instead of inflating; the layout id tells data binding
    // which binding to build.
    return (ActivityCaptureBinding)bind(component, view, R.layout.activity_capture);
  }
}
