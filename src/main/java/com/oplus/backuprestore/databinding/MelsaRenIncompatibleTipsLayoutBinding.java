/*
 * Exposes eleven views of one layout as final fields and provides static ways to get an instance,
 * either by inflating R.layout.phone_clone_incompatible_tips_layout or by binding a view that
 * already holds it. The constructor receives the views from a subclass and copies them into fields
 * whose names differ from several parameter names; for example retryBtn becomes retryButton and
 * tvLayout becomes tipsLayout. The short factory overloads supply DataBindingUtil's default
 * component and forward to the forms that take it, which call ViewDataBinding.inflateInternal or
 * bind with the layout id. There is no bindable variable, so the view fields are the whole state.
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
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.oplus.backuprestore.R;

public abstract class MelsaRenIncompatibleTipsLayoutBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout incompatibleLayout;

    @NonNull
    public final TextView incompatibleSummary;

    @NonNull
    public final TextView incompatibleTitle;

    @NonNull
    public final ImageView incompatibleBackground;

    @NonNull
    public final ImageView qrcode;

    @NonNull
    public final COUIButton retryButton;

    @NonNull
    public final TextView tipsSummary;

    @NonNull
    public final TextView tipsTitle;

    @NonNull
    public final TextView tipsWay1;

    @NonNull
    public final TextView tipsWay2;

    @NonNull
    public final COUIPercentWidthConstraintLayout tipsLayout;

    /**
     * Parameter order fixes which view lands in which field, so a subclass must pass them in
     * exactly this order; the TextView parameters are easy to swap because their types match.
     */
    public MelsaRenIncompatibleTipsLayoutBinding(Object _bindingComponent, View _root,
        int _localFieldCount, RelativeLayout incompatibleLayout,
        TextView incompatibleSummary, TextView incompatibleTitle,
        ImageView incompatibleViewBackgroundExport, ImageView qrcode,
        COUIButton retryBtn, TextView tipsSummaryExport,
        TextView tipsTitleExport, TextView tipsWay1Export,
        TextView tipsWay2Export,
        COUIPercentWidthConstraintLayout tvLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.incompatibleLayout = incompatibleLayout;
        this.incompatibleSummary = incompatibleSummary;
        this.incompatibleTitle = incompatibleTitle;
        // Renamed on assignment: the Export-suffixed parameters feed the shorter field names that
        // callers use.
        this.incompatibleBackground = incompatibleViewBackgroundExport;
        this.qrcode = qrcode;
        this.retryButton = retryBtn;
        this.tipsSummary = tipsSummaryExport;
        this.tipsTitle = tipsTitleExport;
        this.tipsWay1 = tipsWay1Export;
        this.tipsWay2 = tipsWay2Export;
        this.tipsLayout = tvLayout;
    }

    /**
     * Inflates without a parent and with the default component.
     */
    @NonNull
    public static MelsaRenIncompatibleTipsLayoutBinding inflateLayout(
            @NonNull LayoutInflater inflater) {
        return inflateLayout(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MelsaRenIncompatibleTipsLayoutBinding inflateLayout(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // root supplies layout parameters and, when attachToRoot is true, becomes the parent of
        // the inflated view.
        return inflateLayout(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MelsaRenIncompatibleTipsLayoutBinding inflateLayout(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // The cast narrows the ViewDataBinding returned for this layout id; a binding of another
        // type would throw ClassCastException.
        return (MelsaRenIncompatibleTipsLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.phone_clone_incompatible_tips_layout, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static MelsaRenIncompatibleTipsLayoutBinding inflateLayout(
            @NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Same as the four-argument form with root null and attachToRoot false, so the result is
        // detached.
        return (MelsaRenIncompatibleTipsLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.phone_clone_incompatible_tips_layout, null, false, bindingComponent);
    }

    public static MelsaRenIncompatibleTipsLayoutBinding bindLayout(@NonNull View view) {
        // For a view already inflated from this layout; forwards with the default component.
        return bindLayout(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MelsaRenIncompatibleTipsLayoutBinding bindLayout(@NonNull View view,
            @Nullable Object bindingComponent) {
        // bind uses the layout id to create or fetch the binding for this view before the cast
        // narrows it.
        return (MelsaRenIncompatibleTipsLayoutBinding)bind(bindingComponent, view, R.layout.phone_clone_incompatible_tips_layout);
    }
}
