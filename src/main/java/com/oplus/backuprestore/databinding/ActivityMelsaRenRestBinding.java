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
 * Binding for the layout activity_phone_clone_rest; each public field is a view of that layout
 * with an id.
 */
public abstract class ActivityMelsaRenRestBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView bottomTip;

    @NonNull
    public final com.garberex.appcompat.button.COUIButton quitSleepModeButton;

    @NonNull
    public final android.widget.LinearLayout quitSleepModeLayout;

    @NonNull
    public final com.garberex.appcompat.checkbox.COUICheckBox disableForeverCheckbox;

    @NonNull
    public final android.widget.RelativeLayout circleContainer;

    @NonNull
    public final com.oplus.melsaren.widget.CircleProgressView restProgressView;

    @NonNull
    public final android.widget.TextView quitSleepModeDesc;

    @NonNull
    public final android.widget.LinearLayout footer;

    @NonNull
    public final android.widget.LinearLayout footerNew;

    @NonNull
    public final android.widget.RelativeLayout headProgressLayout;

    @NonNull
    public final android.widget.TextView headProgressNum;

    @NonNull
    public final android.widget.TextView headProgressHint;

    @NonNull
    public final android.widget.TextView restMainTitle;

    @NonNull
    public final android.widget.TextView restRemainTimeText;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout restBackground;

    @NonNull
    public final android.widget.ImageView speedIcon;

    @NonNull
    public final android.widget.TextView topTitle;

    /**
     * The views are passed in field order; _localFieldCount is the number of observed variables
     * handed to ViewDataBinding.
     */
    protected ActivityMelsaRenRestBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView bottomTip, com.garberex.appcompat.button.COUIButton quitSleepModeButton, android.widget.LinearLayout quitSleepModeLayout, com.garberex.appcompat.checkbox.COUICheckBox disableForeverCheckbox, android.widget.RelativeLayout circleContainer, com.oplus.melsaren.widget.CircleProgressView restProgressView, android.widget.TextView quitSleepModeDesc, android.widget.LinearLayout footer, android.widget.LinearLayout footerNew, android.widget.RelativeLayout headProgressLayout, android.widget.TextView headProgressNum, android.widget.TextView headProgressHint, android.widget.TextView restMainTitle, android.widget.TextView restRemainTimeText, androidx.constraintlayout.widget.ConstraintLayout restBackground, android.widget.ImageView speedIcon, android.widget.TextView topTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomTip = bottomTip;
        this.quitSleepModeButton = quitSleepModeButton;
        this.quitSleepModeLayout = quitSleepModeLayout;
        this.disableForeverCheckbox = disableForeverCheckbox;
        this.circleContainer = circleContainer;
        this.restProgressView = restProgressView;
        this.quitSleepModeDesc = quitSleepModeDesc;
        this.footer = footer;
        this.footerNew = footerNew;
        this.headProgressLayout = headProgressLayout;
        this.headProgressNum = headProgressNum;
        this.headProgressHint = headProgressHint;
        this.restMainTitle = restMainTitle;
        this.restRemainTimeText = restRemainTimeText;
        this.restBackground = restBackground;
        this.speedIcon = speedIcon;
        this.topTitle = topTitle;
    }

    @NonNull
    public static ActivityMelsaRenRestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates activity_phone_clone_rest with the default binding component set through
        // DataBindingUtil.
        return ViewDataBinding.<ActivityMelsaRenRestBinding>inflateInternal(inflater, R.layout.activity_phone_clone_rest, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMelsaRenRestBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and not attached: the caller adds the root view itself, e.g. through
        // setContentView.
        return inflate(inflater, null, false);
    }

    /**
     * For a root view already inflated from activity_phone_clone_rest; the layout id lets data
     * binding choose this binding for it.
     */
    public static ActivityMelsaRenRestBinding bind(@NonNull View view) {
        return (ActivityMelsaRenRestBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_phone_clone_rest);
    }
}
