/*
 * Holds typed references to the icon, text and container views of the item_hot_tips layout, plus
 * static factories that produce this binding. bindView wraps an existing view through
 * ViewDataBinding.bind. inflateLayout and inflateLayoutAttached inflate new views through
 * inflateInternal. All of them use R.layout.item_hot_tips and default to
 * DataBindingUtil.getDefaultComponent(). The binding exposes no data variable, so callers set the
 * icon and tip text on the views themselves.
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

import com.oplus.backuprestore.R;

public abstract class ItemHotTipsBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView hotTipIcon;
    @NonNull
    public final TextView hotTips;
    @NonNull
    public final ConstraintLayout hotTipsLayout;

    /**
     * Parameter order is icon, text, then container. A subclass must pass its mapped views in
     * exactly this order, because the types alone do not catch a swap of views that share a base
     * type.
     */
    public ItemHotTipsBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView hotTipIcon, TextView hotTips, ConstraintLayout hotTipsLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hotTipIcon = hotTipIcon;
        this.hotTips = hotTips;
        this.hotTipsLayout = hotTipsLayout;
    }

    public static ItemHotTipsBinding bindView(@NonNull View _root) {
        return bindViewWithComponent(_root, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemHotTipsBinding bindViewWithComponent(@NonNull View _root, @Nullable Object _bindingComponent) {
        // The cast relies on bind producing this binding type for R.layout.item_hot_tips.
        return (ItemHotTipsBinding) bind(_bindingComponent, _root, R.layout.item_hot_tips);
    }

    @NonNull
    public static ItemHotTipsBinding inflateLayout(@NonNull LayoutInflater _inflater) {
        // Takes the detached inflate path.
        return inflateLayoutWithComponent(_inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemHotTipsBinding inflateLayoutAttached(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _root, boolean _attachToRoot) {
        // Passing attachToRoot true with a non-null _root adds the tree to that parent
        // immediately.
        return inflateLayoutAttachedWithComponent(_inflater, _root, _attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemHotTipsBinding inflateLayoutAttachedWithComponent(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _root, boolean _attachToRoot, @Nullable Object _bindingComponent) {
        return (ItemHotTipsBinding) inflateInternal(_inflater, R.layout.item_hot_tips, _root, _attachToRoot, _bindingComponent);
    }

    @Deprecated
    @NonNull
    public static ItemHotTipsBinding inflateLayoutWithComponent(@NonNull LayoutInflater _inflater, @Nullable Object _bindingComponent) {
        // No parent is given, so the root comes back unattached.
        return (ItemHotTipsBinding) inflateInternal(_inflater, R.layout.item_hot_tips, null, false, _bindingComponent);
    }
}
