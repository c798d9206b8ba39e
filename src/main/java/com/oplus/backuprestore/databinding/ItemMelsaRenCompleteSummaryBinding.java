/*
 * Holds the two text views of the item_phone_clone_complete_summary layout and offers the static
 * ways to get an instance: bind attaches to views that already exist, and inflate creates them
 * from the layout first. The overloads without a component argument fetch the default binding
 * component and pass it to the deprecated overloads, which do the work through ViewDataBinding.
 * The constructor is only reached from a subclass, which supplies the views in a fixed order.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.textview.COUITextView;
import com.oplus.backuprestore.R;

public abstract class ItemMelsaRenCompleteSummaryBinding extends ViewDataBinding {
    @NonNull
    public final COUITextView summarySubtitle;
    @NonNull
    public final COUITextView summaryTitle;

    /**
     * The subtitle parameter is named melsaRenCompleteSummarySubtitle but is stored in
     * summarySubtitle, so the argument order must match the Impl's super call (subtitle before
     * title).
     */
    public ItemMelsaRenCompleteSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount, COUITextView melsaRenCompleteSummarySubtitle, COUITextView summaryTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.summarySubtitle = melsaRenCompleteSummarySubtitle;
        this.summaryTitle = summaryTitle;
    }

    public static ItemMelsaRenCompleteSummaryBinding bind(@NonNull View rootView) {
        // Forwards with the default component, so callers need not supply one.
        return bind(rootView, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemMelsaRenCompleteSummaryBinding bind(@NonNull View view, @Nullable Object component) {
        // The library looks up which binding class belongs to this layout id, and the cast assumes
        // that class is a subtype of this one; otherwise it throws ClassCastException.
        return (ItemMelsaRenCompleteSummaryBinding) bind(component, view, R.layout.item_phone_clone_complete_summary);
    }

    @NonNull
    public static ItemMelsaRenCompleteSummaryBinding inflate(@NonNull LayoutInflater inflater) {
        // Goes to the two-argument overload, which inflates with no parent and does not attach the
        // new views anywhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemMelsaRenCompleteSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemMelsaRenCompleteSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the new views are added to root; with false, a non-null root only
        // supplies layout parameters.
        return (ItemMelsaRenCompleteSummaryBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_phone_clone_complete_summary, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ItemMelsaRenCompleteSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false attach mean the caller must add the returned root to a container
        // itself.
        return (ItemMelsaRenCompleteSummaryBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_phone_clone_complete_summary, null, false, component);
    }
}
