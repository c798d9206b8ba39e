/*
 * Holds a single plain View from the item_phone_clone_report_divider layout and provides the
 * static ways to get a binding for it: bind wraps views that already exist, and inflate creates
 * them from the layout first. The overloads without a component argument use the default binding
 * component and forward to the deprecated overloads, which call ViewDataBinding with this layout
 * id and cast the result.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public abstract class ItemMelsaRenReportDividerBinding extends ViewDataBinding {
    @NonNull
    public final View reportDivider;

    public ItemMelsaRenReportDividerBinding(Object _bindingComponent, View _root, int _localFieldCount, View reportDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        // The view is stored as a plain View, so code that needs a specific subtype must cast it.
        this.reportDivider = reportDivider;
    }

    public static ItemMelsaRenReportDividerBinding bind(@NonNull View rootView) {
        return bind(rootView, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemMelsaRenReportDividerBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast throws ClassCastException if the layout id resolves to a binding of another
        // type.
        return (ItemMelsaRenReportDividerBinding) bind(component, view, R.layout.item_phone_clone_report_divider);
    }

    @NonNull
    public static ItemMelsaRenReportDividerBinding inflate(@NonNull LayoutInflater inflater) {
        // Reaches the two-argument overload, which inflates with no parent and does not attach the
        // result.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemMelsaRenReportDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemMelsaRenReportDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the inflated views to root; false leaves them detached, with root
        // used only for layout parameters.
        return (ItemMelsaRenReportDividerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_phone_clone_report_divider, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ItemMelsaRenReportDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ItemMelsaRenReportDividerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_phone_clone_report_divider, null, false, component);
    }
}
