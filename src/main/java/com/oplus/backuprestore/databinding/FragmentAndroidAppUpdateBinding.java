/*
 * Declares the binding contract for the app update screen layout: eight views held in final
 * fields, among them the list, the install button and the bottom bar, plus a bindable IAppItem.
 * Callers obtain an instance through the inflate overloads or through bind on a view already
 * inflated from this layout. Overloads without a component argument pass DataBindingUtil's default
 * component, and the subclass implements setItem.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.adapter.bean.IAppItem;
import com.oplus.foundation.activity.view.DividerView;
import com.oplus.foundation.activity.view.TransferRecyclerView;

public abstract class FragmentAndroidAppUpdateBinding extends ViewDataBinding {
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final COUIButton btnInstallApp;

  @NonNull
  public final TextView headGroupMainTitle;

  @NonNull
  public final ConstraintLayout layoutBottomNavigate;

  @NonNull
  public final TransferRecyclerView recyclerViewIconMultiChoice;

  @NonNull
  public final COUIPercentWidthLinearLayout titleLayout;

  @NonNull
  public final DividerView topDivider;

  @NonNull
  public final TextView transferBreakTips;

  /**
   * Holds the item last passed to setItem; getItem returns it as is, and it is null until one is
   * set.
   */
  @Bindable
  public IAppItem mItem;

  public FragmentAndroidAppUpdateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomDivider, COUIButton btnInstallApp, TextView headGroupMainTitle,
      ConstraintLayout layoutBottomNavigate, TransferRecyclerView recyclerViewIconMultiChoice,
      COUIPercentWidthLinearLayout titleLayout, DividerView topDivider,
      TextView transferBreakTips) {
    // The base class gets the component, root and local field count; each view is stored once and
    // cannot be replaced afterwards.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomDivider = bottomDivider;
    this.btnInstallApp = btnInstallApp;
    this.headGroupMainTitle = headGroupMainTitle;
    this.layoutBottomNavigate = layoutBottomNavigate;
    this.recyclerViewIconMultiChoice = recyclerViewIconMultiChoice;
    this.titleLayout = titleLayout;
    this.topDivider = topDivider;
    this.transferBreakTips = transferBreakTips;
  }

  public abstract void setItem(@Nullable IAppItem item);

  @Nullable
  public IAppItem getItem() {
    return mItem;
  }

  @NonNull
  public static FragmentAndroidAppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Default component, no parent, not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAndroidAppUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent and attach flag and adds only the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAndroidAppUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Inflates the app update layout, attaching to root only when attachToRoot is true, and
    // returns the binding made for it.
    return ViewDataBinding.<FragmentAndroidAppUpdateBinding>inflateInternal(inflater, R.layout.fragment_android_app_update, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static FragmentAndroidAppUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent with false returns the view tree detached, and no parent supplies layout
    // params for its root.
    return ViewDataBinding.<FragmentAndroidAppUpdateBinding>inflateInternal(inflater, R.layout.fragment_android_app_update, null, false, bindingComponent);
  }

  public static FragmentAndroidAppUpdateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAndroidAppUpdateBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Returns the binding for an existing view of this layout, cast to this type; the cast holds
    // only for views inflated from this layout id.
    return (FragmentAndroidAppUpdateBinding)bind(bindingComponent, view, R.layout.fragment_android_app_update);
  }
}
