/*
 * Holds the three views of the top tips row of the progress list and offers static ways to inflate
 * item_progress_list_toptips_layout or to bind an existing view of it. The layout declares no
 * bindable variables, so callers work with the view fields directly.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public abstract class ItemProgressListToptipsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView topTips;

  @NonNull
  public final AppCompatImageView topTipsIcon;

  @NonNull
  public final ConstraintLayout topTipsLayout;

  public ItemProgressListToptipsLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView topTips, AppCompatImageView topTipsIcon,
      ConstraintLayout topTipsLayout) {
    // The views arrive already cast from the mapped array. They are stored once in final fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.topTips = topTips;
    this.topTipsIcon = topTipsIcon;
    this.topTipsLayout = topTipsLayout;
  }

  @NonNull
  public static ItemProgressListToptipsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemProgressListToptipsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached row, with no parent and attachToRoot false, through the two-argument
    // form.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemProgressListToptipsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemProgressListToptipsLayoutBinding>inflateInternal(inflater, R.layout.item_progress_list_toptips_layout, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ItemProgressListToptipsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated root is added to root. When it is false, root only
    // supplies layout parameters.
    return ViewDataBinding.<ItemProgressListToptipsLayoutBinding>inflateInternal(inflater, R.layout.item_progress_list_toptips_layout, root, attachToRoot, component);
  }

  public static ItemProgressListToptipsLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProgressListToptipsLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from this layout id.
    return (ItemProgressListToptipsLayoutBinding)bind(component, view, R.layout.item_progress_list_toptips_layout);
  }
}
