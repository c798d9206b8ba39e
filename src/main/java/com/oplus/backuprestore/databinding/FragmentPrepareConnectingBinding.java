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
 * Typed handles to every id-tagged view in fragment_prepare_connecting. The layout declares no
 * variables, so there are no setters or getters.
 */
public abstract class FragmentPrepareConnectingBinding extends ViewDataBinding {
    /**
     * Fields typed as plain View expose only the View API; callers must cast to use anything more
     * specific.
     */
    @NonNull
    public final android.view.View animationLayout;

    @NonNull
    public final android.view.View backBtn;

    @NonNull
    public final com.garberex.appcompat.button.COUIButton btnAction;

    @NonNull
    public final com.garberex.appcompat.button.COUIButton btnConnect;

    @NonNull
    public final com.garberex.appcompat.button.COUIButton btnExitConnect;

    @NonNull
    public final android.view.View btnExitRetryLayout;

    @NonNull
    public final com.garberex.appcompat.button.COUIButton btnReconnect;

    @NonNull
    public final com.garberex.appcompat.button.COUIButton btnRetry;

    @NonNull
    public final com.garberex.appcompat.button.COUIButton btnUpdateFailedClick;

    @NonNull
    public final android.view.View clLoadingView;

    @NonNull
    public final android.view.View closeBtn;

    @NonNull
    public final com.airbnb.lottie.LottieAnimationView connectAnimView;

    @NonNull
    public final android.view.View connectFailLayout;

    @NonNull
    public final android.widget.TextView connectLabel;

    @NonNull
    public final com.airbnb.lottie.LottieAnimationView connectingAnimation;

    @NonNull
    public final android.widget.TextView connectingTips;

    @NonNull
    public final android.widget.TextView connectingTitle;

    @NonNull
    public final com.garberex.appcompat.button.COUIButton continueButton;

    @NonNull
    public final com.garberex.appcompat.button.COUIButton exitButton;

    @NonNull
    public final com.airbnb.lottie.LottieAnimationView lavConnect;

    @NonNull
    public final android.view.View rescanBtn;

    @NonNull
    public final android.widget.TextView tvLoadingTitle;

    @NonNull
    public final android.view.View updateStatusLayout;

    @NonNull
    public final android.widget.TextView updateStatusText;

    @NonNull
    public final android.widget.TextView waitLockTips;

    @NonNull
    public final android.widget.ImageView waitPairImage;

    @NonNull
    public final android.view.View wifiAnimLoad;

    /**
     * Arguments are positional and must keep this exact order. Swapping two arguments of the same
     * type, such as two COUIButtons, still compiles but binds the wrong view to the field.
     */
    protected FragmentPrepareConnectingBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View animationLayout, android.view.View backBtn, com.garberex.appcompat.button.COUIButton btnAction, com.garberex.appcompat.button.COUIButton btnConnect, com.garberex.appcompat.button.COUIButton btnExitConnect, android.view.View btnExitRetryLayout, com.garberex.appcompat.button.COUIButton btnReconnect, com.garberex.appcompat.button.COUIButton btnRetry, com.garberex.appcompat.button.COUIButton btnUpdateFailedClick, android.view.View clLoadingView, android.view.View closeBtn, com.airbnb.lottie.LottieAnimationView connectAnimView, android.view.View connectFailLayout, android.widget.TextView connectLabel, com.airbnb.lottie.LottieAnimationView connectingAnimation, android.widget.TextView connectingTips, android.widget.TextView connectingTitle, com.garberex.appcompat.button.COUIButton continueButton, com.garberex.appcompat.button.COUIButton exitButton, com.airbnb.lottie.LottieAnimationView lavConnect, android.view.View rescanBtn, android.widget.TextView tvLoadingTitle, android.view.View updateStatusLayout, android.widget.TextView updateStatusText, android.widget.TextView waitLockTips, android.widget.ImageView waitPairImage, android.view.View wifiAnimLoad) {
        super(_bindingComponent, _root, _localFieldCount);
        this.animationLayout = animationLayout;
        this.backBtn = backBtn;
        this.btnAction = btnAction;
        this.btnConnect = btnConnect;
        this.btnExitConnect = btnExitConnect;
        this.btnExitRetryLayout = btnExitRetryLayout;
        this.btnReconnect = btnReconnect;
        this.btnRetry = btnRetry;
        this.btnUpdateFailedClick = btnUpdateFailedClick;
        this.clLoadingView = clLoadingView;
        this.closeBtn = closeBtn;
        this.connectAnimView = connectAnimView;
        this.connectFailLayout = connectFailLayout;
        this.connectLabel = connectLabel;
        this.connectingAnimation = connectingAnimation;
        this.connectingTips = connectingTips;
        this.connectingTitle = connectingTitle;
        this.continueButton = continueButton;
        this.exitButton = exitButton;
        this.lavConnect = lavConnect;
        this.rescanBtn = rescanBtn;
        this.tvLoadingTitle = tvLoadingTitle;
        this.updateStatusLayout = updateStatusLayout;
        this.updateStatusText = updateStatusText;
        this.waitLockTips = waitLockTips;
        this.waitPairImage = waitPairImage;
        this.wifiAnimLoad = wifiAnimLoad;
    }

    @NonNull
    public static FragmentPrepareConnectingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<FragmentPrepareConnectingBinding>inflateInternal(inflater, R.layout.fragment_prepare_connecting, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentPrepareConnectingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view must be the root of a fragment_prepare_connecting inflation. The result is cast to
     * this type with no further check here.
     */
    public static FragmentPrepareConnectingBinding bind(@NonNull View view) {
        return (FragmentPrepareConnectingBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_prepare_connecting);
    }
}
