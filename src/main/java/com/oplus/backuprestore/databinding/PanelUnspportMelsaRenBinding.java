/*
 * Gives typed, final references to the ten views of the panel_unspport_phone_clone layout, so
 * callers use fields instead of looking views up by id. The static inflate overloads build the
 * view tree from that layout, and the bind overloads wrap a tree that was already inflated from
 * it. Each short overload fills in DataBindingUtil's default component and delegates to its longer
 * sibling. ViewDataBinding's inflateInternal and bind choose the concrete subclass, and that
 * subclass calls the constructor here with views it has already located in the tree.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.view.DividerView;
import com.oplus.foundation.activity.view.TransferRecyclerView;

public abstract class PanelUnspportMelsaRenBinding extends ViewDataBinding {
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final TextView bottomTips;

  @NonNull
  public final COUIButton btnStart;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final COUICheckBox checkBox;

  @NonNull
  public final TextView title;

  @NonNull
  public final DividerView topDivider;

  @NonNull
  public final ConstraintLayout tvLayout;

  @NonNull
  public final TransferRecyclerView unSupportRecyclerView;

  /**
   * Each view argument is stored exactly as passed. _localFieldCount tells the base class how many
   * observable fields it must track; the shown subclass passes 0.
   */
  public PanelUnspportMelsaRenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomDivider, ConstraintLayout bottomLayout, TextView bottomTips, COUIButton btnStart,
      TextView cancel, COUICheckBox checkBox, TextView title, DividerView topDivider,
      ConstraintLayout tvLayout, TransferRecyclerView unSupportRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomDivider = bottomDivider;
    this.bottomLayout = bottomLayout;
    this.bottomTips = bottomTips;
    this.btnStart = btnStart;
    this.cancel = cancel;
    this.checkBox = checkBox;
    this.title = title;
    this.topDivider = topDivider;
    this.tvLayout = tvLayout;
    this.unSupportRecyclerView = unSupportRecyclerView;
  }

  @NonNull
  public static PanelUnspportMelsaRenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new tree is added to root. With a non-null root and attachToRoot
    // false, root only supplies layout params and the tree stays detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PanelUnspportMelsaRenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every overload resolves to this same layout id, so each binding instance of this type always
    // wraps panel_unspport_phone_clone.
    return ViewDataBinding.inflateInternal(inflater, R.layout.panel_unspport_phone_clone, root, attachToRoot, component);
  }

  @NonNull
  public static PanelUnspportMelsaRenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PanelUnspportMelsaRenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false means the root element's layout params are not resolved
    // against any container, and the returned tree is unattached.
    return ViewDataBinding.<PanelUnspportMelsaRenBinding>inflateInternal(inflater, R.layout.panel_unspport_phone_clone, null, false, component);
  }

  public static PanelUnspportMelsaRenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PanelUnspportMelsaRenBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a tree inflated from this layout, because the cast assumes the
    // base class produced this binding type for that id.
    return (PanelUnspportMelsaRenBinding)bind(component, view, R.layout.panel_unspport_phone_clone);
  }
}
