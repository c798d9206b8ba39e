/*
 * Holds a typed reference to the section title TextView of the item_history_section_header layout,
 * plus static factories that produce this binding. Each factory forwards to ViewDataBinding.bind
 * for an existing view, or to inflateInternal for fresh inflation, with
 * R.layout.item_history_section_header. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). Code that only needs the title reads sectionTitle after
 * obtaining the binding.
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

public abstract class ItemHistorySectionHeaderBinding extends ViewDataBinding {
    @NonNull
    public final TextView sectionTitle;

    /**
     * Stores the title view it receives; the subclass locates it and passes it in.
     */
    public ItemHistorySectionHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView sectionTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sectionTitle = sectionTitle;
    }

    public static ItemHistorySectionHeaderBinding bindView(@NonNull View _root) {
        return bindViewWithComponent(_root, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemHistorySectionHeaderBinding bindViewWithComponent(@NonNull View _root, @Nullable Object _bindingComponent) {
        // The cast depends on bind returning this binding type for the layout id given.
        return (ItemHistorySectionHeaderBinding) bind(_bindingComponent, _root, R.layout.item_history_section_header);
    }

    @NonNull
    public static ItemHistorySectionHeaderBinding inflateLayout(@NonNull LayoutInflater _inflater) {
        // Produces a detached view tree; the caller must add the root to a parent itself.
        return inflateLayoutWithComponent(_inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemHistorySectionHeaderBinding inflateLayoutAttached(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _root, boolean _attachToRoot) {
        // When attachToRoot is true and _root is non-null, the inflated tree is added to _root at
        // once.
        return inflateLayoutAttachedWithComponent(_inflater, _root, _attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemHistorySectionHeaderBinding inflateLayoutAttachedWithComponent(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _root, boolean _attachToRoot, @Nullable Object _bindingComponent) {
        return (ItemHistorySectionHeaderBinding) inflateInternal(_inflater, R.layout.item_history_section_header, _root, _attachToRoot, _bindingComponent);
    }

    @Deprecated
    @NonNull
    public static ItemHistorySectionHeaderBinding inflateLayoutWithComponent(@NonNull LayoutInflater _inflater, @Nullable Object _bindingComponent) {
        // A null parent and false attach flag leave the root unattached and without parent layout
        // params.
        return (ItemHistorySectionHeaderBinding) inflateInternal(_inflater, R.layout.item_history_section_header, null, false, _bindingComponent);
    }
}
