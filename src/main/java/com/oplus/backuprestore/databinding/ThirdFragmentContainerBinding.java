/*
 * Wraps the third_fragment_container layout, whose only exposed view is a FrameLayout. The inflate
 * overloads build that layout with or without a parent, and bind wraps a view already built from
 * it. The default-component variants pass the DataBindingUtil default on to the deprecated
 * variants that take a component explicitly.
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

public abstract class ThirdFragmentContainerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContainer;

  /**
   * flContainer is the layout root, since the subclass fills it from slot 0.
   */
  public ThirdFragmentContainerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContainer = flContainer;
  }

  @NonNull
  public static ThirdFragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ThirdFragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the root element's layout parameters are not resolved against
    // any parent.
    return ViewDataBinding.<ThirdFragmentContainerBinding>inflateInternal(inflater, R.layout.third_fragment_container, null, false, component);
  }

  @NonNull
  public static ThirdFragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ThirdFragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot true adds the container to root; with false, root only
    // provides layout parameters.
    return ViewDataBinding.<ThirdFragmentContainerBinding>inflateInternal(inflater, R.layout.third_fragment_container, root, attachToRoot, component);
  }

  public static ThirdFragmentContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ThirdFragmentContainerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The ViewDataBinding result for this layout id is cast to this type.
    return (ThirdFragmentContainerBinding)bind(component, view, R.layout.third_fragment_container);
  }
}
