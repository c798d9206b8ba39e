/*
 * Exposes views of the item_phone_clone_complete_tips layout as final fields and provides the
 * static bind and inflate entry points for it. A subclass maps the layout and passes the views to
 * the constructor, whose parameters are in alphabetical field order. The constructor only stores
 * them, so the fields stay fixed for the binding's life. The short bind and inflate overloads
 * supply the default binding component and defer to the deprecated ones, which call into
 * ViewDataBinding with this layout id and cast the result.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

/**
 * Abstract holder for R.layout.item_phone_clone_complete_tips with seventeen id-bearing views, fed
 * by ItemMelsaRenCompleteTipsBindingImpl.
 */
public abstract class ItemMelsaRenCompleteTipsBinding extends ViewDataBinding {
    /**
     * The fields fall into five groups by prefix. account and codebook each have a
     * ConstraintLayout and a FrameLayout. downgrade has a FrameLayout with title and subtitle
     * text. result and transferResult each have a description layout, an icon, an arrow icon, a
     * title and a summary.
     */
    @NonNull
    public final ConstraintLayout accountGuideLayout;
    @NonNull
    public final FrameLayout accountTipsLayout;
    @NonNull
    public final ConstraintLayout codebookGuideLayout;
    @NonNull
    public final FrameLayout codebookTipsLayout;
    @NonNull
    public final TextView downgradeTipsSubtitle;
    @NonNull
    public final TextView downgradeTipsTitle;
    @NonNull
    public final FrameLayout downgradeTipsView;
    /**
     * resultDesc and transferResultDesc are typed as LinearLayoutCompat rather than the platform
     * LinearLayout, so code reading them gets the AppCompat type.
     */
    @NonNull
    public final LinearLayoutCompat resultDesc;
    @NonNull
    public final ImageView resultIcon;
    @NonNull
    public final ImageView resultRightArrowIcon;
    @NonNull
    public final TextView resultSummary;
    @NonNull
    public final TextView resultTitle;
    /**
     * The transferResult fields mirror the result fields one for one in type, so code that fills
     * one group can take the other group's five views in the same order.
     */
    @NonNull
    public final LinearLayoutCompat transferResultDesc;
    @NonNull
    public final ImageView transferResultIcon;
    @NonNull
    public final ImageView transferResultRightArrowIcon;
    @NonNull
    public final TextView transferResultSummary;
    @NonNull
    public final TextView transferResultTitle;

    /**
     * Parameters follow field names alphabetically, not layout order. Since TextView and ImageView
     * each appear several times, a caller that swaps two views of one type still compiles, but the
     * views end up in the wrong fields.
     */
    public ItemMelsaRenCompleteTipsBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout accountGuideLayout, FrameLayout accountTipsLayout, ConstraintLayout codebookGuideLayout, FrameLayout codebookTipsLayout, TextView downgradeTipsSubtitle, TextView downgradeTipsTitle, FrameLayout downgradeTipsView, LinearLayoutCompat resultDesc, ImageView resultIcon, ImageView resultRightArrowIcon, TextView resultSummary, TextView resultTitle, LinearLayoutCompat transferResultDesc, ImageView transferResultIcon, ImageView transferResultRightArrowIcon, TextView transferResultSummary, TextView transferResultTitle) {
        // _localFieldCount sizes the parent's table of observed fields; the subclass shown passes
        // 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.accountGuideLayout = accountGuideLayout;
        this.accountTipsLayout = accountTipsLayout;
        this.codebookGuideLayout = codebookGuideLayout;
        this.codebookTipsLayout = codebookTipsLayout;
        this.downgradeTipsSubtitle = downgradeTipsSubtitle;
        this.downgradeTipsTitle = downgradeTipsTitle;
        this.downgradeTipsView = downgradeTipsView;
        this.resultDesc = resultDesc;
        this.resultIcon = resultIcon;
        this.resultRightArrowIcon = resultRightArrowIcon;
        this.resultSummary = resultSummary;
        this.resultTitle = resultTitle;
        this.transferResultDesc = transferResultDesc;
        this.transferResultIcon = transferResultIcon;
        this.transferResultRightArrowIcon = transferResultRightArrowIcon;
        this.transferResultSummary = transferResultSummary;
        this.transferResultTitle = transferResultTitle;
    }

    public static ItemMelsaRenCompleteTipsBinding bind(@NonNull View rootView) {
        // Forwards with the default component so that callers need not pass one.
        return bind(rootView, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemMelsaRenCompleteTipsBinding bind(@NonNull View view, @Nullable Object component) {
        // The library picks the binding class registered for this layout id, and the cast fails
        // with ClassCastException if that class is not a subtype of this one.
        return (ItemMelsaRenCompleteTipsBinding) bind(component, view, R.layout.item_phone_clone_complete_tips);
    }

    @NonNull
    public static ItemMelsaRenCompleteTipsBinding inflate(@NonNull LayoutInflater inflater) {
        // Reaches the two-argument overload, which inflates with no parent and does not attach the
        // result.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemMelsaRenCompleteTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemMelsaRenCompleteTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root may be null; when attachToRoot is true the inflated views are added to it,
        // otherwise a non-null root only supplies layout parameters.
        return (ItemMelsaRenCompleteTipsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_phone_clone_complete_tips, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ItemMelsaRenCompleteTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the caller must add the returned root to a container itself.
        return (ItemMelsaRenCompleteTipsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_phone_clone_complete_tips, null, false, component);
    }
}
