/*
 * Typed view holder for the account QR code screen. It keeps the cancel button, content container,
 * QR image, title, subtitle and loading view as final fields. Its static factories either inflate
 * R.layout.account_qrcode_fragment or wrap a view tree already inflated from it. Each factory
 * without a component argument forwards to its deprecated twin with DataBindingUtil's default
 * component, and ViewDataBinding does the work before the result is cast to this type.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.backuprestore.R;

public abstract class AccountQrcodeFragmentBinding extends ViewDataBinding {

    @NonNull
    public final COUIButton accountQrcodeCancelButton;

    @NonNull
    public final COUIPercentWidthConstraintLayout accountQrcodeContent;

    @NonNull
    public final ImageView accountQrcodeImg;

    @NonNull
    public final COUITextView accountQrcodeSubtitle;

    @NonNull
    public final COUITextView accountQrcodeTitle;

    @NonNull
    public final View qrcodeLoadingView;

    /**
     * Stores views the subclass has already located. The loadingViewAccount argument ends up in
     * qrcodeLoadingView, and _localFieldCount tells the base class how many observed fields it
     * tracks.
     */
    public AccountQrcodeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, COUIButton accountQrcodeCancelButton, COUIPercentWidthConstraintLayout accountQrcodeContent, ImageView accountQrcodeImg, COUITextView accountQrcodeSubtitle, COUITextView accountQrcodeTitle, View loadingViewAccount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountQrcodeCancelButton = accountQrcodeCancelButton;
        this.accountQrcodeContent = accountQrcodeContent;
        this.accountQrcodeImg = accountQrcodeImg;
        this.accountQrcodeSubtitle = accountQrcodeSubtitle;
        this.accountQrcodeTitle = accountQrcodeTitle;
        this.qrcodeLoadingView = loadingViewAccount;
    }

    @NonNull
    public static AccountQrcodeFragmentBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AccountQrcodeFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object component) {
        // A null parent with attachToRoot false returns a detached tree, so the caller must add
        // getRoot() to a hierarchy itself.
        return (AccountQrcodeFragmentBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.account_qrcode_fragment, null, false, component);
    }

    @NonNull
    public static AccountQrcodeFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AccountQrcodeFragmentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated layout is added to viewGroup; with false, viewGroup
        // only supplies layout parameters for the root.
        return (AccountQrcodeFragmentBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.account_qrcode_fragment, viewGroup, attachToRoot, component);
    }

    public static AccountQrcodeFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AccountQrcodeFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // Nothing is inflated here: view must be the root of a tree already inflated from
        // account_qrcode_fragment.
        return (AccountQrcodeFragmentBinding) ViewDataBinding.bind(component, view, R.layout.account_qrcode_fragment);
    }
}
