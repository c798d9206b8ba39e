/*
 * Exposes eight views of the uncompat_apps_update_activity_layout as typed, final fields, covering
 * a top title area, a recycler view between dividers, and a bottom button row. The static inflate
 * overloads build the tree from that layout, and the bind overloads wrap a tree already built from
 * it. Each short overload passes DataBindingUtil's default component on to the longer one, which
 * asks ViewDataBinding for the concrete subclass. That subclass also tracks an included app-bar
 * binding, which has no field here.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.view.DividerView;
import com.oplus.foundation.activity.view.TransferRecyclerView;

public abstract class UncompatAppsUpdateActivityLayoutBinding extends ViewDataBinding {
  @NonNull
  public final COUIButton bottomButton;

  @NonNull
  public final RelativeLayout bottomButtonLayout;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final DividerView dividerView;

  @NonNull
  public final TransferRecyclerView recyclerView;

  @NonNull
  public final COUIPercentWidthConstraintLayout topLayout;

  @NonNull
  public final TextView topSummary;

  @NonNull
  public final TextView topTitle;

  /**
   * Each view argument is stored as passed. _localFieldCount is the number of observables the base
   * class tracks, and the shown subclass passes 0.
   */
  public UncompatAppsUpdateActivityLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, COUIButton bottomButton, RelativeLayout bottomButtonLayout,
      View bottomDivider, DividerView dividerView, TransferRecyclerView recyclerView,
      COUIPercentWidthConstraintLayout topLayout, TextView topSummary, TextView topTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomButton = bottomButton;
    this.bottomButtonLayout = bottomButtonLayout;
    this.bottomDivider = bottomDivider;
    this.dividerView = dividerView;
    this.recyclerView = recyclerView;
    this.topLayout = topLayout;
    this.topSummary = topSummary;
    this.topTitle = topTitle;
  }

  @NonNull
  public static UncompatAppsUpdateActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the tree joins root. Otherwise root, if given, only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static UncompatAppsUpdateActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every overload resolves to this layout id, so the binding always describes
    // uncompat_apps_update_activity_layout.
    return ViewDataBinding.inflateInternal(inflater, R.layout.uncompat_apps_update_activity_layout, root, attachToRoot, component);
  }

  @NonNull
  public static UncompatAppsUpdateActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UncompatAppsUpdateActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the tree is returned detached, and the root's layout params
    // are not resolved against any container.
    return ViewDataBinding.<UncompatAppsUpdateActivityLayoutBinding>inflateInternal(inflater, R.layout.uncompat_apps_update_activity_layout, null, false, component);
  }

  public static UncompatAppsUpdateActivityLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UncompatAppsUpdateActivityLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from this layout, so that the base class created this
    // binding type for it.
    return (UncompatAppsUpdateActivityLayoutBinding)bind(component, view, R.layout.uncompat_apps_update_activity_layout);
  }
}
