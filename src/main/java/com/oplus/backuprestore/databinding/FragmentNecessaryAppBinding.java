/*
 * Declares typed handles for the fragment_necessary_app layout, with static inflate and bind entry
 * points that return a binding for it. The app bar comes from an included layout, so it is held as
 * a nested AppbarWithDividerLayoutBinding rather than as a view. The short overloads add
 * DataBindingUtil's default component and forward to the deprecated ones, which call
 * ViewDataBinding's shared inflate and bind routines.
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
import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public abstract class FragmentNecessaryAppBinding extends ViewDataBinding {
  @NonNull
  public final AppbarWithDividerLayoutBinding appBarLayout;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final COUIButton btnInstall;

  @NonNull
  public final COUIPercentWidthRecyclerView recyclerView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final COUIPercentWidthLinearLayout titleLayout;

  /**
   * Stores the handles after the base constructor has recorded the component, root and
   * observed-field count. subtitle and title are both TextView, so swapping those two arguments
   * compiles but shows text in the wrong place.
   */
  public FragmentNecessaryAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppbarWithDividerLayoutBinding appBarLayout, View bottomDivider, COUIButton btnInstall,
      COUIPercentWidthRecyclerView recyclerView, TextView subtitle, TextView title,
      COUIPercentWidthLinearLayout titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.bottomDivider = bottomDivider;
    this.btnInstall = btnInstall;
    this.recyclerView = recyclerView;
    this.subtitle = subtitle;
    this.title = title;
    this.titleLayout = titleLayout;
  }

  @NonNull
  public static FragmentNecessaryAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Default component, no parent, not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNecessaryAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false attach flag give a standalone root for the caller to place.
    return ViewDataBinding.<FragmentNecessaryAppBinding>inflateInternal(inflater, R.layout.fragment_necessary_app, null, false, component);
  }

  @NonNull
  public static FragmentNecessaryAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Attaching depends on attachToRoot; when it is false, root is used only for layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNecessaryAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths meet here, with the layout fixed to fragment_necessary_app.
    return ViewDataBinding.<FragmentNecessaryAppBinding>inflateInternal(inflater, R.layout.fragment_necessary_app, root, attachToRoot, component);
  }

  public static FragmentNecessaryAppBinding bind(@NonNull View view) {
    // Wraps an existing tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNecessaryAppBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by fragment_necessary_app, so the view should be that layout's root for
    // the cast to hold.
    return (FragmentNecessaryAppBinding)bind(component, view, R.layout.fragment_necessary_app);
  }
}
