/*
 * Holds typed references to the views of the activity_unspport_phone_clone layout and offers
 * static factories that either inflate that layout or bind an already inflated root view. Each
 * factory without a component argument passes the DataBindingUtil default component to the
 * overload that takes one. Those overloads cast whatever ViewDataBinding produces for the layout
 * to this abstract type. The concrete subclass finds the views and hands them to the constructor,
 * which assigns every field before the binding is used.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.expandable.COUIExpandableRecyclerView;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.oplus.backuprestore.R;

public abstract class ActivityUnspportMelsaRenBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout containerLayout;
    @NonNull
    public final View bottomDivider;
    @NonNull
    public final ConstraintLayout bottomLayout;
    @NonNull
    public final TextView bottomTips;
    @NonNull
    public final COUIButton btnStart;
    @NonNull
    public final COUICheckBox checkBox;
    @NonNull
    public final COUIExpandableRecyclerView unSupportRecyclerView;
    @NonNull
    public final COUIPercentWidthConstraintLayout unSupportRecyclerViewParent;

    /**
     * View arguments are stored as given, so callers must follow this parameter order, not the
     * field order: containerLayout is declared first but comes seventh here, and a swapped
     * argument of the same type would silently point a field at the wrong view.
     */
    public ActivityUnspportMelsaRenBinding(Object bindingComponent, View root, int localFieldCount, View bottomDivider, ConstraintLayout bottomLayout, TextView bottomTips, COUIButton btnStart, COUICheckBox checkBox, ConstraintLayout containerLayout, COUIExpandableRecyclerView unSupportRecyclerView, COUIPercentWidthConstraintLayout unSupportRecyclerViewParent) {
        super(bindingComponent, root, localFieldCount);
        this.bottomDivider = bottomDivider;
        this.bottomLayout = bottomLayout;
        this.bottomTips = bottomTips;
        this.btnStart = btnStart;
        this.checkBox = checkBox;
        this.containerLayout = containerLayout;
        this.unSupportRecyclerView = unSupportRecyclerView;
        this.unSupportRecyclerViewParent = unSupportRecyclerViewParent;
    }

    @NonNull
    public static ActivityUnspportMelsaRenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated root is added to root; with a null root no parent
        // layout params are applied.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityUnspportMelsaRenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only if the layout's registered binding is a subclass of this type;
        // another layout id would throw ClassCastException.
        return (ActivityUnspportMelsaRenBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_unspport_phone_clone, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityUnspportMelsaRenBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates without a parent and never attaches, so the caller must add the returned root
        // view to a hierarchy.
        return (ActivityUnspportMelsaRenBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_unspport_phone_clone, null, false, component);
    }

    public static ActivityUnspportMelsaRenBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityUnspportMelsaRenBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an already inflated activity_unspport_phone_clone layout,
        // since the lookup is keyed on that layout id.
        return (ActivityUnspportMelsaRenBinding) ViewDataBinding.bind(component, view, R.layout.activity_unspport_phone_clone);
    }

    @NonNull
    public static ActivityUnspportMelsaRenBinding inflate(@NonNull LayoutInflater inflater) {
        // Ends in the two-argument overload, so the result has no parent and is not attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
}
