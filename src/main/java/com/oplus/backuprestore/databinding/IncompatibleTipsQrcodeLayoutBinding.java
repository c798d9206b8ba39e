/*
 * Typed view holder for R.layout.incompatible_tips_qrcode_layout, keeping final references to an
 * image view named qrcode, a title and a summary text. The static factories either inflate that
 * layout or bind a view already inflated from it. The overloads without a component pass
 * DataBindingUtil's default one, so all paths end in one ViewDataBinding call with this layout id.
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

public abstract class IncompatibleTipsQrcodeLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView qrcode;

  @NonNull
  public final TextView tipsSummary;

  @NonNull
  public final TextView tipsTitle;

  public IncompatibleTipsQrcodeLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView qrcode, TextView tipsSummary, TextView tipsTitle) {
    // The three views are set once here and never reassigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.qrcode = qrcode;
    this.tipsSummary = tipsSummary;
    this.tipsTitle = tipsTitle;
  }

  @NonNull
  public static IncompatibleTipsQrcodeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncompatibleTipsQrcodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false: the tree is returned detached, without parent layout
    // parameters.
    return ViewDataBinding.<IncompatibleTipsQrcodeLayoutBinding>inflateInternal(inflater, R.layout.incompatible_tips_qrcode_layout, null, false, component);
  }

  @NonNull
  public static IncompatibleTipsQrcodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncompatibleTipsQrcodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout parameters; attachment happens only when attachToRoot is
    // true.
    return ViewDataBinding.<IncompatibleTipsQrcodeLayoutBinding>inflateInternal(inflater, R.layout.incompatible_tips_qrcode_layout, root, attachToRoot, component);
  }

  public static IncompatibleTipsQrcodeLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncompatibleTipsQrcodeLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for an already inflated view; the cast assumes it came from this
    // layout.
    return (IncompatibleTipsQrcodeLayoutBinding)bind(component, view, R.layout.incompatible_tips_qrcode_layout);
  }
}
