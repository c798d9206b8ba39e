/*
 * Holds final references to the views of one layout: an included app bar binding, a QR image, a
 * loading view, a title, several tip texts and a scroll container. It also offers static factories
 * that inflate or bind that layout. Every factory ends in the library's inflateInternal or bind
 * with the fragment_qr_code_export_android layout id. Overloads that take no component pass
 * DataBindingUtil's default component. A subclass supplies the views through the constructor, the
 * only place the fields are assigned.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.garberex.appcompat.statement.COUIMaxHeightScrollView;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

/**
 * Abstract: the view lookup and rebind logic live in a subclass, while this type fixes the field
 * names and types callers use.
 */
public abstract class FragmentQrCodeExportAndroidBinding extends ViewDataBinding {
  /**
   * A nested binding for the included app bar layout rather than a view, with its own fields and
   * rebind cycle.
   */
  @NonNull
  public final AppbarWithDividerLayoutBinding appBarLayout;

  @NonNull
  public final RelativeLayout googlePlayGuideTips;

  @NonNull
  public final ImageView ivQrcode;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View loadingLayout;

  @NonNull
  public final TextView mainTitle;

  @NonNull
  public final COUIPercentWidthConstraintLayout qrCodeContainerLayout;

  @NonNull
  public final TextView qrcodeTipsConnect;

  @NonNull
  public final TextView textViewQrcodeMethod1NumberOs;

  @NonNull
  public final TextView textViewQrcodeMethod1TipsOs;

  @NonNull
  public final TextView textViewQrcodeMethod1TitleOs;

  @NonNull
  public final TextView textViewQrcodeMethod1UrlAndroidOtherOs;

  @NonNull
  public final TextView textViewQrcodeMethod2NumberOs;

  @NonNull
  public final TextView textViewQrcodeMethod2TipsOs;

  @NonNull
  public final TextView textViewQrcodeMethod2TitleOs;

  @NonNull
  public final COUIMaxHeightScrollView tipsLayoutOs;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observed local fields. Most view
   * parameters share the TextView type, so a swapped argument still compiles and binds the wrong
   * view; callers must follow the parameter order exactly.
   */
  public FragmentQrCodeExportAndroidBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppbarWithDividerLayoutBinding appBarLayout,
      RelativeLayout googlePlayGuideTips, ImageView ivQrcode, View loadingLayout,
      TextView mainTitle, COUIPercentWidthConstraintLayout qrCodeContainerLayout,
      TextView qrcodeTipsConnect, TextView textViewQrcodeMethod1NumberOs,
      TextView textViewQrcodeMethod1TipsOs, TextView textViewQrcodeMethod1TitleOs,
      TextView textViewQrcodeMethod1UrlAndroidOtherOs, TextView textViewQrcodeMethod2NumberOs,
      TextView textViewQrcodeMethod2TipsOs, TextView textViewQrcodeMethod2TitleOs,
      COUIMaxHeightScrollView tipsLayoutOs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.googlePlayGuideTips = googlePlayGuideTips;
    this.ivQrcode = ivQrcode;
    this.loadingLayout = loadingLayout;
    this.mainTitle = mainTitle;
    this.qrCodeContainerLayout = qrCodeContainerLayout;
    this.qrcodeTipsConnect = qrcodeTipsConnect;
    this.textViewQrcodeMethod1NumberOs = textViewQrcodeMethod1NumberOs;
    this.textViewQrcodeMethod1TipsOs = textViewQrcodeMethod1TipsOs;
    this.textViewQrcodeMethod1TitleOs = textViewQrcodeMethod1TitleOs;
    this.textViewQrcodeMethod1UrlAndroidOtherOs = textViewQrcodeMethod1UrlAndroidOtherOs;
    this.textViewQrcodeMethod2NumberOs = textViewQrcodeMethod2NumberOs;
    this.textViewQrcodeMethod2TipsOs = textViewQrcodeMethod2TipsOs;
    this.textViewQrcodeMethod2TitleOs = textViewQrcodeMethod2TitleOs;
    this.tipsLayoutOs = tipsLayoutOs;
  }

  @NonNull
  public static FragmentQrCodeExportAndroidBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component is the app-wide one held by DataBindingUtil, null if none was set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentQrCodeExportAndroidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attach; the caller places the returned root itself.
    return ViewDataBinding.<FragmentQrCodeExportAndroidBinding>inflateInternal(inflater, R.layout.fragment_qr_code_export_android, null, false, component);
  }

  @NonNull
  public static FragmentQrCodeExportAndroidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, parent still supplies layout parameters but the root is not added
    // to it.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentQrCodeExportAndroidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentQrCodeExportAndroidBinding>inflateInternal(inflater, R.layout.fragment_qr_code_export_android, parent, attachToParent, component);
  }

  public static FragmentQrCodeExportAndroidBinding bind(@NonNull View view) {
    // Binds a view that is already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentQrCodeExportAndroidBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The library picks the binding class from the layout id, so view must have been inflated from
    // this layout for the cast to hold.
    return (FragmentQrCodeExportAndroidBinding)bind(component, view, R.layout.fragment_qr_code_export_android);
  }


}
