/*
 * Declares the binding for the item-detail screen through eleven references. These cover the app
 * bar, toolbar and top container, the transfer list, the group title, a not-recommended tip layout
 * with its icon and text, a bottom divider and a button. The select-all row is held as its own
 * nested binding. The constructor only stores what the concrete subclass found. The static inflate
 * and bind overloads all resolve through ViewDataBinding with the activity_item_detail_layout id,
 * using DataBindingUtil's default component when none is given.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.COUIDividerAppBarLayout;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.view.TransferRecyclerView;

public abstract class ActivityItemDetailLayoutBinding extends ViewDataBinding {
    @NonNull
    public final COUIDividerAppBarLayout appBarLayout;

    @NonNull
    public final COUIButton assertButton;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final TextView detailGroupTitle;

    @NonNull
    public final TextView detailNotRecommendTips;

    @NonNull
    public final ConstraintLayout detailNotRecommendTipsLayout;

    @NonNull
    public final AppCompatImageView hotTipIcon;

    @NonNull
    public final TransferRecyclerView recyclerView;

    /**
     * This is the binding of the included select-all layout rather than a plain view, so that
     * row's own views are reached through it.
     */
    @NonNull
    public final ItemSelectAllBinding selectAllContainer;

    @NonNull
    public final COUIToolbar toolbar;

    @NonNull
    public final COUIPercentWidthConstraintLayout topView;

    /**
     * The parameters arrive in the same order as the fields, and the subclass casts each slot to
     * these types, so that call must keep the same order.
     */
    public ActivityItemDetailLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        COUIDividerAppBarLayout appBarLayout, COUIButton assertButton, View bottomDivider,
        TextView detailGroupTitle, TextView detailNotRecommendTips,
        ConstraintLayout detailNotRecommendTipsLayout, AppCompatImageView hotTipIcon,
        TransferRecyclerView recyclerView, ItemSelectAllBinding selectAllContainer,
        COUIToolbar toolbar, COUIPercentWidthConstraintLayout topView) {
        // The subclass passes 1 for _localFieldCount because it watches the select-all binding as
        // local field 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.assertButton = assertButton;
        this.bottomDivider = bottomDivider;
        this.detailGroupTitle = detailGroupTitle;
        this.detailNotRecommendTips = detailNotRecommendTips;
        this.detailNotRecommendTipsLayout = detailNotRecommendTipsLayout;
        this.hotTipIcon = hotTipIcon;
        this.recyclerView = recyclerView;
        this.selectAllContainer = selectAllContainer;
        this.toolbar = toolbar;
        this.topView = topView;
    }

    @NonNull
    public static ActivityItemDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityItemDetailLayoutBinding bind(@NonNull View view) {
        // Wraps an existing view tree from this layout, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityItemDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component; attachToRoot keeps LayoutInflater's meaning.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @SuppressWarnings("unchecked")
    @NonNull
    public static ActivityItemDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id lets ViewDataBinding choose the concrete class, so the cast to this
        // abstract type succeeds.
        return (ActivityItemDetailLayoutBinding)
                ViewDataBinding.<ActivityItemDetailLayoutBinding>inflateInternal
                        (inflater, R.layout.activity_item_detail_layout, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityItemDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Same as the four-argument form with a null root and attachToRoot false.
        return (ActivityItemDetailLayoutBinding)
                ViewDataBinding.<ActivityItemDetailLayoutBinding>inflateInternal
                        (inflater, R.layout.activity_item_detail_layout, null, false, component);
    }

    @Deprecated
    public static ActivityItemDetailLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up the binding for a view tree already inflated from this layout.
        return (ActivityItemDetailLayoutBinding)
                ViewDataBinding.bind(component, view, R.layout.activity_item_detail_layout);
    }
}
