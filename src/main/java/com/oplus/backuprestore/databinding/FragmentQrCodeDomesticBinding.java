package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.oplus.backuprestore.R;

/**
 * Handles for fragment_qr_code_domestic. appBarLayout is a nested binding from the common module,
 * not a View.
 */
public abstract class FragmentQrCodeDomesticBinding extends ViewDataBinding {
    @NonNull
    public final com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding appBarLayout;

    @NonNull
    public final android.widget.TextView description;

    @NonNull
    public final android.widget.TextView installGuideTipsWithSpanText;

    @NonNull
    public final android.widget.ImageView qrCode;

    @NonNull
    public final com.airbnb.lottie.LottieAnimationView ivQuickSetupAndroid;

    @NonNull
    public final android.widget.LinearLayout ivQuickSetupAndroidLy;

    @NonNull
    public final android.view.View fragLoading;

    @NonNull
    public final android.widget.TextView mainTitle;

    @NonNull
    public final com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout qrCodeContainerLayout;

    @NonNull
    public final android.widget.TextView qrcodeTipsConnect;

    @NonNull
    public final android.widget.TextView subTitle;

    /**
     * The order is positional. qrCode comes between installGuideTipsWithSpanText and
     * ivQuickSetupAndroid, so the subclass must pass arguments in exactly this sequence.
     */
    protected FragmentQrCodeDomesticBinding(Object _bindingComponent, View _root, int _localFieldCount, com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding appBarLayout, android.widget.TextView description, android.widget.TextView installGuideTipsWithSpanText, android.widget.ImageView qrCode, com.airbnb.lottie.LottieAnimationView ivQuickSetupAndroid, android.widget.LinearLayout ivQuickSetupAndroidLy, android.view.View fragLoading, android.widget.TextView mainTitle, com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout qrCodeContainerLayout, android.widget.TextView qrcodeTipsConnect, android.widget.TextView subTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.description = description;
        this.installGuideTipsWithSpanText = installGuideTipsWithSpanText;
        this.qrCode = qrCode;
        this.ivQuickSetupAndroid = ivQuickSetupAndroid;
        this.ivQuickSetupAndroidLy = ivQuickSetupAndroidLy;
        this.fragLoading = fragLoading;
        this.mainTitle = mainTitle;
        this.qrCodeContainerLayout = qrCodeContainerLayout;
        this.qrcodeTipsConnect = qrcodeTipsConnect;
        this.subTitle = subTitle;
    }

    @NonNull
    public static FragmentQrCodeDomesticBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is used. attachToRoot decides whether the result is added to root.
        return ViewDataBinding.<FragmentQrCodeDomesticBinding>inflateInternal(inflater, R.layout.fragment_qr_code_domestic, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentQrCodeDomesticBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent, so root layout params are ignored.
        return inflate(inflater, null, false);
    }

    /**
     * The view must be the root of this layout; the cast is unchecked here.
     */
    public static FragmentQrCodeDomesticBinding bind(@NonNull View view) {
        return (FragmentQrCodeDomesticBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_qr_code_domestic);
    }
}
