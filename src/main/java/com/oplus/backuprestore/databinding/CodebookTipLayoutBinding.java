/*
 * Gives typed access to the codebook_tip_layout views: a percent-width constraint layout at the
 * root, a linear layout inside it and a title text view. The inflate factories build that layout,
 * and the bind factories wrap a view tree already inflated from it. Both return this abstract
 * type, filled in by its concrete subclass. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.oplus.backuprestore.R;

public abstract class CodebookTipLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout tipsLayout;

  @NonNull
  public final COUIPercentWidthConstraintLayout tipLayout;

  @NonNull
  public final TextView tipTitle;

  /**
   * The parameter codebookTipsLayout is stored as tipsLayout, which differs by one letter from
   * tipLayout, the root container. Keep the two apart when editing callers.
   */
  public CodebookTipLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout codebookTipsLayout, COUIPercentWidthConstraintLayout tipLayout,
      TextView tipTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tipsLayout = codebookTipsLayout;
    this.tipLayout = tipLayout;
    this.tipTitle = tipTitle;
  }

  @NonNull
  public static CodebookTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CodebookTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CodebookTipLayoutBinding>inflateInternal(inflater, R.layout.codebook_tip_layout, root, attachToRoot, component);
  }

  @NonNull
  public static CodebookTipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CodebookTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CodebookTipLayoutBinding>inflateInternal(inflater, R.layout.codebook_tip_layout, null, false, component);
  }

  public static CodebookTipLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CodebookTipLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must be the root of a tree inflated from codebook_tip_layout, since the
    // result is cast to this type.
    return (CodebookTipLayoutBinding)ViewDataBinding.bind(component, view, R.layout.codebook_tip_layout);
  }
}
