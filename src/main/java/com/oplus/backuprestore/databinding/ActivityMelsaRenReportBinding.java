/*
 * Holds typed references to eight views of the report screen and offers static factories that
 * either inflate R.layout.activity_phone_clone_report or bind an already inflated tree. Each
 * overload without a component fetches DataBindingUtil's default component and forwards to the
 * overload that takes one. Inflation goes through ViewDataBinding.inflateInternal and binding
 * through the base class's static bind, and each result is cast to this type. The concrete
 * subclass fills the final fields once in its constructor, so callers can read them straight after
 * inflation.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.base.SlideTabLayout;

public abstract class ActivityMelsaRenReportBinding extends ViewDataBinding {
    /**
     * Field names do not all match layout ids: melsaRenItemPicker receives the view with id
     * phone_clone_item_picker in the concrete subclass.
     */
    @NonNull

    public final ImageView backIcon;
    @NonNull
    public final ImageView hideBackIcon;
    @NonNull
    public final COUIPercentWidthLinearLayout noFailItemLayout;
    @NonNull
    public final COUIPercentWidthLinearLayout noSuccessItemLayout;
    @NonNull
    public final SlideTabLayout melsaRenItemPicker;
    @NonNull
    public final COUIRecyclerView reportFailItemListView;
    @NonNull
    public final COUIRecyclerView reportSuccessItemListView;
    @NonNull
    public final ConstraintLayout reportTabView;
    /**
     * _localFieldCount tells the base class how many observable fields to track, and the report
     * subclass passes 0; each view is stored once here because the fields are final.
     */
    public ActivityMelsaRenReportBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView backIcon, ImageView hideBackIcon, COUIPercentWidthLinearLayout noFailItemLayout
        , COUIPercentWidthLinearLayout noSuccessItemLayout, SlideTabLayout melsaRenItemPicker
        , COUIRecyclerView reportFailItemListView, COUIRecyclerView reportSuccessItemListView
        , ConstraintLayout reportTabView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backIcon = backIcon;
        this.hideBackIcon = hideBackIcon;
        this.noFailItemLayout = noFailItemLayout;
        this.noSuccessItemLayout = noSuccessItemLayout;
        this.melsaRenItemPicker = melsaRenItemPicker;
        this.reportFailItemListView = reportFailItemListView;
        this.reportSuccessItemListView = reportSuccessItemListView;
        this.reportTabView = reportTabView;
    }

    @NonNull
    public static ActivityMelsaRenReportBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated tree is added to root; with false, root only
        // supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityMelsaRenReportBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast depends on the library mapping this layout id to a subclass of this type.
        return (ActivityMelsaRenReportBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_phone_clone_report, root, attachToRoot, component);
    }

    @NonNull
    
    public static ActivityMelsaRenReportBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the caller must attach the returned root view itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    
    public static ActivityMelsaRenReportBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return (ActivityMelsaRenReportBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_phone_clone_report, null, false, component);
    }

    public static ActivityMelsaRenReportBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityMelsaRenReportBinding bind(@NonNull View view,
        @Nullable Object component) {
        // No inflation happens here; view must be the root of a tree inflated from this same
        // layout.
        return (ActivityMelsaRenReportBinding)bind(component, view, R.layout.activity_phone_clone_report);
    }
}
