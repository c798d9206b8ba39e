/*
 * Declares the typed view holder for the fragment_qr_code layout: one public final reference per
 * view the layout exposes, plus a nested binding for the included app bar. Callers get an instance
 * through the static bind or inflate methods, which all pass the layout id fragment_qr_code to the
 * data binding runtime and cast the result to this abstract type. The concrete subclass finds the
 * views and hands them to the constructor. The constructor's parameter order is therefore the
 * contract between the two types and must stay in step with the subclass's argument list.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.garberex.appcompat.statement.COUIMaxHeightScrollView;
import com.oplus.backuprestore.R;

/**
 * Abstract, so the runtime can return the concrete subclass while callers depend only on these
 * fields. It holds only final references, each assigned once in the constructor.
 */
public abstract class FragmentQrCodeBinding extends ViewDataBinding {

    /**
     * Not a View but the binding of the included app bar layout; the app bar's own views are
     * reached through it, and the subclass forwards invalidation, lifecycle and execution calls to
     * it.
     */
    public final com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding appBarLayout;
    public final TextView description;
    public final RelativeLayout googlePlayGuideTips;
    public final TextView installGuideTipsWithSpanText;
    public final ImageView ivQrcode;
    public final LottieAnimationView ivQuickSetupAndroid;
    public final LinearLayout ivQuickSetupAndroidLy;
    /**
     * Typed as a plain View, so only generic View methods are available on it without a cast.
     */
    public final View loadingLayout;
    public final TextView mainTitle;
    public final COUIPercentWidthConstraintLayout qrCodeContainerLayout;
    public final RelativeLayout qrcodeGuideTips;
    public final TextView qrcodeTipsConnect;
    public final TextView subTitle;
    public final TextView textViewQrcodeMethod1Content;
    public final TextView textViewQrcodeMethod1Number;
    public final TextView textViewQrcodeMethod1NumberOs;
    public final TextView textViewQrcodeMethod1TipsOs;
    public final TextView textViewQrcodeMethod1Title;
    public final TextView textViewQrcodeMethod1TitleOs;
    public final TextView textViewQrcodeMethod1UrlAndroidOtherOs;
    public final TextView textViewQrcodeMethod2Content;
    public final TextView textViewQrcodeMethod2Number;
    public final TextView textViewQrcodeMethod2NumberOs;
    public final TextView textViewQrcodeMethod2TipsOs;
    public final TextView textViewQrcodeMethod2Title;
    public final TextView textViewQrcodeMethod2TitleOs;
    /**
     * Several views come in pairs with and without the Os suffix, such as these two scroll views.
     * Every instance holds both members of each pair; nothing here decides which one is shown.
     */
    public final COUIMaxHeightScrollView tipsLayout;
    public final COUIMaxHeightScrollView tipsLayoutOs;

    /**
     * bindingComponent and localFieldCount go straight to ViewDataBinding; localFieldCount is the
     * number of observed fields the subclass tracks. The other arguments are stored unchanged with
     * no null check, so a null argument becomes a null field.
     */
    public FragmentQrCodeBinding(Object bindingComponent, View root, int localFieldCount,
        com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding appBarLayout,
        TextView description, RelativeLayout googlePlayGuideTips,
        TextView installGuideTipsWithSpanText, ImageView ivQrcode,
        LottieAnimationView ivQuickSetupAndroid, LinearLayout ivQuickSetupAndroidLy,
        View loadingLayout, TextView mainTitle,
        COUIPercentWidthConstraintLayout qrCodeContainerLayout, RelativeLayout qrcodeGuideTips,
        TextView qrcodeTipsConnect, TextView subTitle, TextView textViewQrcodeMethod1Content,
        TextView textViewQrcodeMethod1Number, TextView textViewQrcodeMethod1NumberOs,
        TextView textViewQrcodeMethod1TipsOs, TextView textViewQrcodeMethod1Title,
        TextView textViewQrcodeMethod1TitleOs, TextView textViewQrcodeMethod1UrlAndroidOtherOs,
        TextView textViewQrcodeMethod2Content, TextView textViewQrcodeMethod2Number,
        TextView textViewQrcodeMethod2NumberOs, TextView textViewQrcodeMethod2TipsOs,
        TextView textViewQrcodeMethod2Title, TextView textViewQrcodeMethod2TitleOs,
        COUIMaxHeightScrollView tipsLayout, COUIMaxHeightScrollView tipsLayoutOs) {
        super(bindingComponent, root, localFieldCount);
        this.appBarLayout = appBarLayout;
        this.description = description;
        this.googlePlayGuideTips = googlePlayGuideTips;
        this.installGuideTipsWithSpanText = installGuideTipsWithSpanText;
        this.ivQrcode = ivQrcode;
        this.ivQuickSetupAndroid = ivQuickSetupAndroid;
        this.ivQuickSetupAndroidLy = ivQuickSetupAndroidLy;
        this.loadingLayout = loadingLayout;
        this.mainTitle = mainTitle;
        this.qrCodeContainerLayout = qrCodeContainerLayout;
        this.qrcodeGuideTips = qrcodeGuideTips;
        this.qrcodeTipsConnect = qrcodeTipsConnect;
        this.subTitle = subTitle;
        this.textViewQrcodeMethod1Content = textViewQrcodeMethod1Content;
        this.textViewQrcodeMethod1Number = textViewQrcodeMethod1Number;
        this.textViewQrcodeMethod1NumberOs = textViewQrcodeMethod1NumberOs;
        this.textViewQrcodeMethod1TipsOs = textViewQrcodeMethod1TipsOs;
        this.textViewQrcodeMethod1Title = textViewQrcodeMethod1Title;
        this.textViewQrcodeMethod1TitleOs = textViewQrcodeMethod1TitleOs;
        this.textViewQrcodeMethod1UrlAndroidOtherOs = textViewQrcodeMethod1UrlAndroidOtherOs;
        this.textViewQrcodeMethod2Content = textViewQrcodeMethod2Content;
        this.textViewQrcodeMethod2Number = textViewQrcodeMethod2Number;
        this.textViewQrcodeMethod2NumberOs = textViewQrcodeMethod2NumberOs;
        this.textViewQrcodeMethod2TipsOs = textViewQrcodeMethod2TipsOs;
        this.textViewQrcodeMethod2Title = textViewQrcodeMethod2Title;
        this.textViewQrcodeMethod2TitleOs = textViewQrcodeMethod2TitleOs;
        this.tipsLayout = tipsLayout;
        this.tipsLayoutOs = tipsLayoutOs;
    }

    /**
     * Wraps an already inflated view using the default component held by DataBindingUtil, which is
     * null unless one was set.
     */
    public static FragmentQrCodeBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentQrCodeBinding bind(@NonNull View view, @Nullable Object component) {
        // Delegates to the runtime's static bind with this layout id; the cast assumes the runtime
        // produced the binding generated for fragment_qr_code.
        return (FragmentQrCodeBinding)bind(component, view, R.layout.fragment_qr_code);
    }

    /**
     * Inflates with no parent, so the root's XML layout params are not resolved against any
     * container until the caller attaches the view.
     */
    public static FragmentQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot true the inflated tree is added to root; with false, root only supplies
     * layout params. In both cases the binding of the inflated layout is returned.
     */
    public static FragmentQrCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentQrCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates fragment_qr_code and binds it in one step; the cast relies on
        // that layout producing this type.
        return (FragmentQrCodeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_qr_code, root, attachToRoot, component);
    }

    @Deprecated
    public static FragmentQrCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Same as the four-argument form with a null parent and attachToRoot false.
        return (FragmentQrCodeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_qr_code, (ViewGroup)null, false, component);
    }
}
