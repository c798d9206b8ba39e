/*
 * Holds the handles for the prepare_fast_transmission_layout layout: an included hot-tips binding
 * and the main and sub title text views, all fixed at construction. Every inflate and bind helper
 * ends at that one layout resource and casts the result to this type. Each uses the default
 * binding component unless another is given.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public abstract class PrepareFastTransmissionLayoutBinding extends ViewDataBinding {

    @NonNull
    public final ItemHotTipsBinding itemHotTips;
    @NonNull
    public final TextView mainTitle;
    @NonNull
    public final TextView subTitle;

    /**
     * The title parameters keep their layout-based names but are stored in the shorter mainTitle
     * and subTitle fields.
     */
    public PrepareFastTransmissionLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ItemHotTipsBinding itemHotTips
        , TextView prepareFastTransmissionMainTitle
        , TextView prepareFastTransmissionSubTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemHotTips = itemHotTips;
        this.mainTitle = prepareFastTransmissionMainTitle;
        this.subTitle = prepareFastTransmissionSubTitle;
    }

    @NonNull
    public static PrepareFastTransmissionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PrepareFastTransmissionLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching to one.
        return (PrepareFastTransmissionLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.prepare_fast_transmission_layout, null, false, bindingComponent);
    }

    @NonNull
    public static PrepareFastTransmissionLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PrepareFastTransmissionLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (PrepareFastTransmissionLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.prepare_fast_transmission_layout, root, attachToRoot, bindingComponent);
    }

    public static PrepareFastTransmissionLayoutBinding bindView(@NonNull View view) {
        // Wraps an existing view inflated from this layout instead of inflating a new one.
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PrepareFastTransmissionLayoutBinding bindWithComponent(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id is passed so that bind can choose the matching binding, and the cast
        // expects that result to be of this type.
        return (PrepareFastTransmissionLayoutBinding)bind(bindingComponent, view, R.layout.prepare_fast_transmission_layout);
    }
}
