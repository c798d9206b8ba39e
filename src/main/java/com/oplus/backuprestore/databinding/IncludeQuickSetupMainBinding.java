/*
 * Holds the image and text views of include_quick_setup_main, set once when the concrete binding
 * calls the constructor. The static factories either inflate that layout or bind an existing root
 * through ViewDataBinding, then cast to this type. They use DataBindingUtil.getDefaultComponent()
 * when no component is given.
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

import com.oplus.backuprestore.R;

public abstract class IncludeQuickSetupMainBinding extends ViewDataBinding {
  @NonNull
  public final ImageView quickSetupMainDescriptionImg;

  @NonNull
  public final TextView quickSetupMainText;

  /**
   * The image comes before the text here; the concrete binding passes slot 1 and then slot 2 to
   * match.
   */
  public IncludeQuickSetupMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView quickSetupMainDescriptionImg, TextView quickSetupMainText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.quickSetupMainDescriptionImg = quickSetupMainDescriptionImg;
    this.quickSetupMainText = quickSetupMainText;
  }

  @NonNull
  public static IncludeQuickSetupMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeQuickSetupMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates detached from any parent, so the root's layout params wait until the caller adds it
    // to a container.
    return (IncludeQuickSetupMainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.include_quick_setup_main, null, false, bindingComponent);
  }

  @NonNull
  public static IncludeQuickSetupMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeQuickSetupMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Inflates the same layout; root only supplies layout params unless attachToRoot is true.
    return (IncludeQuickSetupMainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.include_quick_setup_main, root, attachToRoot, bindingComponent);
  }

  public static IncludeQuickSetupMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeQuickSetupMainBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Reuses a view that is already the root of this layout instead of inflating one.
    return (IncludeQuickSetupMainBinding)bind(bindingComponent, view, R.layout.include_quick_setup_main);
  }
}
