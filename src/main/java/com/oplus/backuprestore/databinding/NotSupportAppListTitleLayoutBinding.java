/*
 * Wraps a layout whose only exposed view is one TextView, stored in topTipTitle, and offers static
 * inflate and bind factories for R.layout.not_support_app_list_title_layout. The one- and
 * three-argument overloads add DataBindingUtil's default component and forward to the deprecated
 * forms. Those forms call the base class with the layout id and cast the result to this type.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public abstract class NotSupportAppListTitleLayoutBinding extends ViewDataBinding {

    @NonNull
    public final TextView topTipTitle;

    /**
     * The parameter name differs from the field; the subclass passes the root TextView, slot 0 of
     * its mapping, here.
     */
    public NotSupportAppListTitleLayoutBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView notSupportTopTipTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topTipTitle = notSupportTopTipTitle;
    }

    /**
     * Detached inflation with the default component.
     */
    @NonNull
    public static NotSupportAppListTitleLayoutBinding inflateLayout(@NonNull LayoutInflater inflater) {
        return inflateLayout(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Forwards with the default component; root and attachToRoot are passed through unchanged.
     */
    @NonNull
    public static NotSupportAppListTitleLayoutBinding inflateLayout(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflateLayout(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NotSupportAppListTitleLayoutBinding inflateLayout(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // root and attachToRoot behave as in LayoutInflater.inflate, and the cast narrows the
        // returned ViewDataBinding.
        return (NotSupportAppListTitleLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.not_support_app_list_title_layout, root, attachToRoot, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static NotSupportAppListTitleLayoutBinding inflateLayout(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Detached inflation: root null and attachToRoot false.
        return (NotSupportAppListTitleLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.not_support_app_list_title_layout, null, false, bindingComponent);
    }

    /**
     * Binds an existing view of this layout with the default component.
     */
    public static NotSupportAppListTitleLayoutBinding bindLayout(@NonNull View view) {
        return bindLayout(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NotSupportAppListTitleLayoutBinding bindLayout(@NonNull View view,
            @Nullable Object bindingComponent) {
        // bind resolves the binding for the view by layout id, and the cast narrows it.
        return (NotSupportAppListTitleLayoutBinding)bind(bindingComponent, view, R.layout.not_support_app_list_title_layout);
    }
}
