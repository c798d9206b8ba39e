/*
 * Exposes the views of the fragment_install_qr_code layout (an app bar include, a loading view,
 * titles, QR image, a second install section and a button) and creates instances through inflate
 * and bind, all keyed on that layout id. The constructor stores each argument once, but several
 * fields take names different from the parameters that fill them, so tracing a field back to its
 * view means following the parameter position.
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

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthRelativeLayout;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

/**
 * Abstract, so instances come only from a subclass through inflate or bind.
 */
public abstract class FragmentInstallQrCodeBinding extends ViewDataBinding {

  @NonNull
  public final AppbarWithDividerLayoutBinding appBarLayout;

  @NonNull
  public final COUIButton nextButton;

  @NonNull
  public final ImageView harmonyInstallImage;

  @NonNull
  public final TextView harmonyInstallTips;

  @NonNull
  public final RelativeLayout ivHarmonyInstallLayout;

  @NonNull
  public final ImageView qrCodeImage;

  /**
   * Typed as a plain View, so callers needing a specific widget type must cast it.
   */
  @NonNull
  public final View loadingLayout;

  @NonNull
  public final COUIPercentWidthRelativeLayout otherAndroidQrLayout;

  @NonNull
  public final ImageView melsaRenIcon;

  @NonNull
  public final TextView textViewQrcodeTitle;

  @NonNull
  public final TextView qrcodeSubTitle;

  @NonNull
  public final TextView textViewQrcodeTipsContentAndroid2;

  /**
   * Arguments are positional: btnHasInstall becomes nextButton, ivQrcodeAndroidOther becomes
   * qrCodeImage, loadingViewAndroidDownload becomes loadingLayout and qrcodeMainTitle becomes
   * textViewQrcodeTitle. Swapping two same-typed arguments, such as the four TextViews or three
   * ImageViews, would compile but bind the wrong views.
   */
  public FragmentInstallQrCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppbarWithDividerLayoutBinding appBarLayout, COUIButton btnHasInstall,
      ImageView harmonyInstallImage, TextView harmonyInstallTips,
      RelativeLayout ivHarmonyInstallLayout, ImageView ivQrcodeAndroidOther,
      View loadingViewAndroidDownload, COUIPercentWidthRelativeLayout otherAndroidQrLayout,
      ImageView melsaRenIcon, TextView qrcodeMainTitle, TextView qrcodeSubTitle,
      TextView textViewQrcodeTipsContentAndroid2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.nextButton = btnHasInstall;
    this.harmonyInstallImage = harmonyInstallImage;
    this.harmonyInstallTips = harmonyInstallTips;
    this.ivHarmonyInstallLayout = ivHarmonyInstallLayout;
    this.qrCodeImage = ivQrcodeAndroidOther;
    this.loadingLayout = loadingViewAndroidDownload;
    this.otherAndroidQrLayout = otherAndroidQrLayout;
    this.melsaRenIcon = melsaRenIcon;
    this.textViewQrcodeTitle = qrcodeMainTitle;
    this.qrcodeSubTitle = qrcodeSubTitle;
    this.textViewQrcodeTipsContentAndroid2 = textViewQrcodeTipsContentAndroid2;
  }

  @NonNull
  public static FragmentInstallQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Falls back to the default component held by DataBindingUtil, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInstallQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attach, so the returned root has no parent.
    return ViewDataBinding.<FragmentInstallQrCodeBinding>inflateInternal(inflater, R.layout.fragment_install_qr_code, null, false, component);
  }

  @NonNull
  public static FragmentInstallQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInstallQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Root and attachToRoot pass straight to the inflater.
    return ViewDataBinding.<FragmentInstallQrCodeBinding>inflateInternal(inflater, R.layout.fragment_install_qr_code, root, attachToRoot, component);
  }

  public static FragmentInstallQrCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentInstallQrCodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the library maps fragment_install_qr_code to a subclass of this type.
    return (FragmentInstallQrCodeBinding)bind(component, view, R.layout.fragment_install_qr_code);
  }
}
