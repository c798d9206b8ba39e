/*
 * Declares final fields for the views of one layout and static factories that inflate or bind it.
 * The views are an included app bar binding, a QR image, a loading view, a title, two numbered
 * groups of title, number and content texts, and a scroll container. Each factory ends in the
 * library's inflateInternal or bind with the fragment_qr_code_export_ios layout id. Overloads
 * without a component pass DataBindingUtil's default component. The constructor, called by a
 * subclass with the found views, is the only place the fields are set.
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
 * Abstract: a subclass finds the views and runs rebinds, while this type fixes the fields callers
 * read.
 */
public abstract class FragmentQrCodeExportIosBinding extends ViewDataBinding {
  /**
   * Another binding, for the included app bar layout, not a view.
   */
  @NonNull
  public final AppbarWithDividerLayoutBinding appBarLayout;

  @NonNull
  public final ImageView ivQrcode;

  /**
   * Plain View type: only View methods are available without a cast.
   */
  @NonNull
  public final View loadingLayout;

  @NonNull
  public final TextView mainTitle;

  @NonNull
  public final COUIPercentWidthConstraintLayout qrCodeContainerLayout;

  @NonNull
  public final RelativeLayout qrcodeGuideTips;

  @NonNull
  public final TextView qrcodeTipsConnect;

  @NonNull
  public final TextView textViewQrcodeMethod1Content;

  @NonNull
  public final TextView textViewQrcodeMethod1Number;

  @NonNull
  public final TextView textViewQrcodeMethod1Title;

  @NonNull
  public final TextView textViewQrcodeMethod2Content;

  @NonNull
  public final TextView textViewQrcodeMethod2Number;

  @NonNull
  public final TextView textViewQrcodeMethod2Title;

  @NonNull
  public final COUIMaxHeightScrollView tipsLayout;

  /**
   * Eight parameters share the TextView type, so a swapped argument still compiles and binds the
   * wrong view; the subclass must follow this order exactly.
   */
  public FragmentQrCodeExportIosBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppbarWithDividerLayoutBinding appBarLayout, ImageView ivQrcode,
      View loadingLayout, TextView mainTitle,
      COUIPercentWidthConstraintLayout qrCodeContainerLayout, RelativeLayout qrcodeGuideTips,
      TextView qrcodeTipsConnect, TextView textViewQrcodeMethod1Content,
      TextView textViewQrcodeMethod1Number, TextView textViewQrcodeMethod1Title,
      TextView textViewQrcodeMethod2Content, TextView textViewQrcodeMethod2Number,
      TextView textViewQrcodeMethod2Title, COUIMaxHeightScrollView tipsLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.ivQrcode = ivQrcode;
    this.loadingLayout = loadingLayout;
    this.mainTitle = mainTitle;
    this.qrCodeContainerLayout = qrCodeContainerLayout;
    this.qrcodeGuideTips = qrcodeGuideTips;
    this.qrcodeTipsConnect = qrcodeTipsConnect;
    this.textViewQrcodeMethod1Content = textViewQrcodeMethod1Content;
    this.textViewQrcodeMethod1Number = textViewQrcodeMethod1Number;
    this.textViewQrcodeMethod1Title = textViewQrcodeMethod1Title;
    this.textViewQrcodeMethod2Content = textViewQrcodeMethod2Content;
    this.textViewQrcodeMethod2Number = textViewQrcodeMethod2Number;
    this.textViewQrcodeMethod2Title = textViewQrcodeMethod2Title;
    this.tipsLayout = tipsLayout;
  }

  @NonNull
  public static FragmentQrCodeExportIosBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component comes from DataBindingUtil and is null if none was set app-wide.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentQrCodeExportIosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attach: the caller places the returned root.
    return ViewDataBinding.<FragmentQrCodeExportIosBinding>inflateInternal(inflater, R.layout.fragment_qr_code_export_ios, null, false, component);
  }

  @NonNull
  public static FragmentQrCodeExportIosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, parent only supplies layout parameters.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentQrCodeExportIosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentQrCodeExportIosBinding>inflateInternal(inflater, R.layout.fragment_qr_code_export_ios, parent, attachToParent, component);
  }

  public static FragmentQrCodeExportIosBinding bind(@NonNull View view) {
    // Wraps an already inflated view instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentQrCodeExportIosBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The binding class is chosen by layout id, so view must come from this layout for the cast to
    // hold.
    return (FragmentQrCodeExportIosBinding)bind(component, view, R.layout.fragment_qr_code_export_ios);
  }


}
