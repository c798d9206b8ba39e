/*
 * Holds typed references into R.layout.restore_layout, one of which is the binding of an included
 * select-all row rather than a plain view. A subclass constructor sets each field once. The static
 * factories either inflate the layout through inflateInternal or wrap an existing view through
 * bind, using the default component unless the caller passes one.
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

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.view.DividerView;
import com.oplus.foundation.activity.view.TransferRecyclerView;

public abstract class RestoreLayoutBinding extends ViewDataBinding {
  @NonNull
  public final COUIButton btnRestore;

  @NonNull
  public final LinearLayout btnRestoreLayout;

  @NonNull
  public final DividerView dividerView;

  /**
   * Typed as plain View, so callers can only use View methods on it unless they cast.
   */
  @NonNull
  public final View loadingLayout;

  @NonNull
  public final TransferRecyclerView recyclerView;

  /**
   * This is a nested binding, not a view. Its own views are reached through this object, and the
   * subclass passes its rebinds and lifecycle owner on to it.
   */
  @NonNull
  public final ItemSelectAllBinding selectAllContainer;

  @NonNull
  public final COUIPercentWidthLinearLayout tvLayout;

  @NonNull
  public final TextView tvSecondaryPageBigTitle;

  /**
   * _localFieldCount is passed to ViewDataBinding to size its observable-field tracking. The
   * subclass passes 1, for the nested row.
   */
  public RestoreLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      COUIButton btnRestore, LinearLayout btnRestoreLayout, DividerView dividerView,
      View loadingLayout, TransferRecyclerView recyclerView, ItemSelectAllBinding selectAllContainer,
      COUIPercentWidthLinearLayout tvLayout, TextView tvSecondaryPageBigTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRestore = btnRestore;
    this.btnRestoreLayout = btnRestoreLayout;
    this.dividerView = dividerView;
    this.loadingLayout = loadingLayout;
    this.recyclerView = recyclerView;
    this.selectAllContainer = selectAllContainer;
    this.tvLayout = tvLayout;
    this.tvSecondaryPageBigTitle = tvSecondaryPageBigTitle;
  }

  @NonNull
  public static RestoreLayoutBinding inflateDefault(@NonNull LayoutInflater inflater) {
    // No parent is given, so the tree comes back detached and the root's layout params are not
    // resolved against a container.
    return inflateWithoutRoot(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RestoreLayoutBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params. With true, the new tree is also
    // added to root.
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RestoreLayoutBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (RestoreLayoutBinding)inflateInternal(inflater, R.layout.restore_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static RestoreLayoutBinding inflateWithoutRoot(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (RestoreLayoutBinding)inflateInternal(inflater, R.layout.restore_layout, null, false, component);
  }

  /**
   * Wraps a view already inflated from restore_layout instead of inflating it again.
   */
  public static RestoreLayoutBinding bindView(@NonNull View view) {
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RestoreLayoutBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (RestoreLayoutBinding)bind(component, view, R.layout.restore_layout);
  }
}
