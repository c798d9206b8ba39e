/*
 * Holds the five views of the item_phone_clone_report_compatibility_scan layout (a button, an
 * image, a container and two text views) and provides the static bind and inflate entry points for
 * that layout. A subclass maps the layout and passes the views positionally to the constructor,
 * which only stores them in final fields. The overloads without a component argument fetch the
 * default binding component and forward to the deprecated overloads, which call ViewDataBinding
 * with this layout id and cast the result to this type.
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
import com.oplus.backuprestore.R;

public abstract class ItemMelsaRenReportCompatibilityScanBinding extends ViewDataBinding {
    @NonNull
    public final COUIButton compatibilityScanButton;
    @NonNull
    public final AppCompatImageView compatibilityScanIcon;
    @NonNull
    public final ConstraintLayout compatibilityScanPanel;
    @NonNull
    public final TextView compatibilityScanTips;
    @NonNull
    public final TextView compatibilityScanTitle;

    /**
     * Parameters run alphabetically by field name. The two TextViews sit next to each other, so
     * swapping tips and title still compiles but puts each view in the other's field.
     */
    public ItemMelsaRenReportCompatibilityScanBinding(Object _bindingComponent, View _root, int _localFieldCount, COUIButton compatibilityScanButton, AppCompatImageView compatibilityScanIcon, ConstraintLayout compatibilityScanPanel, TextView compatibilityScanTips, TextView compatibilityScanTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.compatibilityScanButton = compatibilityScanButton;
        this.compatibilityScanIcon = compatibilityScanIcon;
        this.compatibilityScanPanel = compatibilityScanPanel;
        this.compatibilityScanTips = compatibilityScanTips;
        this.compatibilityScanTitle = compatibilityScanTitle;
    }

    public static ItemMelsaRenReportCompatibilityScanBinding bind(@NonNull View rootView) {
        // Forwards with the default component so that callers need not pass one.
        return bind(rootView, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemMelsaRenReportCompatibilityScanBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds to views that already exist; the cast fails with ClassCastException if the layout
        // id maps to a binding of another type.
        return (ItemMelsaRenReportCompatibilityScanBinding) bind(component, view, R.layout.item_phone_clone_report_compatibility_scan);
    }

    @NonNull
    public static ItemMelsaRenReportCompatibilityScanBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards with the default component; the view is created with no parent and is not
        // attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemMelsaRenReportCompatibilityScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemMelsaRenReportCompatibilityScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true the inflated views are added to root; otherwise a non-null
        // root only supplies layout parameters.
        return (ItemMelsaRenReportCompatibilityScanBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_phone_clone_report_compatibility_scan, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ItemMelsaRenReportCompatibilityScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The caller must add the returned root to a container itself, since no parent is given.
        return (ItemMelsaRenReportCompatibilityScanBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_phone_clone_report_compatibility_scan, null, false, component);
    }
}
