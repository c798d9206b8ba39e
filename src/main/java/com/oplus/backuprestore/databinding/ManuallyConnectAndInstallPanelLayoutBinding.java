/*
 * Declares the panel layout's eight views as final fields and provides the static ways to get a
 * binding for that layout. The inflate overloads all end in ViewDataBinding.inflateInternal with
 * the manually_connect_and_install_panel_layout id. The bind overloads end in ViewDataBinding.bind
 * with the same id. Overloads that take no component fill in
 * DataBindingUtil.getDefaultComponent(). The fields are set once, in the constructor, which a
 * concrete subclass calls with views it has already located.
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

public abstract class ManuallyConnectAndInstallPanelLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView buttonOk;

  @NonNull
  public final TextView firstInfo;

  @NonNull
  public final TextView firstInfoTitle;

  @NonNull
  public final ImageView itemDivider;

  @NonNull
  public final TextView panelSubtitle;

  @NonNull
  public final TextView panelTitle;

  @NonNull
  public final TextView secondInfo;

  @NonNull
  public final TextView secondInfoTitle;

  /**
   * _localFieldCount goes straight to ViewDataBinding. Each view argument is stored as given, so
   * the caller decides which found view lands in which field.
   */
  public ManuallyConnectAndInstallPanelLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView buttonOk, TextView firstInfo, TextView firstInfoTitle,
      ImageView itemDivider, TextView panelSubtitle, TextView panelTitle, TextView secondInfo,
      TextView secondInfoTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonOk = buttonOk;
    this.firstInfo = firstInfo;
    this.firstInfoTitle = firstInfoTitle;
    this.itemDivider = itemDivider;
    this.panelSubtitle = panelSubtitle;
    this.panelTitle = panelTitle;
    this.secondInfo = secondInfo;
    this.secondInfoTitle = secondInfoTitle;
  }

  @NonNull
  public static ManuallyConnectAndInstallPanelLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses the app-wide default component, which is null unless one was set through
    // DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ManuallyConnectAndInstallPanelLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and no attaching, so the new root is not added to any view group.
    return ViewDataBinding.<ManuallyConnectAndInstallPanelLayoutBinding>inflateInternal(inflater, R.layout.manually_connect_and_install_panel_layout, null, false, component);
  }

  @NonNull
  public static ManuallyConnectAndInstallPanelLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated view is added to root. With false, root only supplies
    // layout params for the new view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ManuallyConnectAndInstallPanelLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ManuallyConnectAndInstallPanelLayoutBinding>inflateInternal(inflater, R.layout.manually_connect_and_install_panel_layout, root, attachToRoot, component);
  }

  public static ManuallyConnectAndInstallPanelLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ManuallyConnectAndInstallPanelLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ManuallyConnectAndInstallPanelLayoutBinding)bind(component, view, R.layout.manually_connect_and_install_panel_layout);
  }
}
