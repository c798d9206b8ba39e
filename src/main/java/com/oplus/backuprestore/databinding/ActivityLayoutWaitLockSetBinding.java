/*
 * Declares the binding for the wait-lock-set screen. It holds the app bar as the nested binding of
 * an included layout, plus the content container, title, animation image and cancel button. The
 * constructor only stores what the concrete subclass passes in. Each static inflate or bind
 * overload reaches ViewDataBinding with the activity_layout_wait_lock_set id, using
 * DataBindingUtil's default component when none is supplied.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthRelativeLayout;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public abstract class ActivityLayoutWaitLockSetBinding extends ViewDataBinding {
    /**
     * This is a binding rather than a view, so the app bar's own views are reached through it; the
     * subclass observes it as local field 0.
     */
    @NonNull
    public final AppbarWithDividerLayoutBinding appBarLayout;

    @NonNull
    public final COUIButton cancelWaitLockSetButton;

    @NonNull
    public final ImageView waitLockSetAnim;

    @NonNull
    public final COUIPercentWidthRelativeLayout waitLockSetContent;

    @NonNull
    public final TextView waitLockSetTitle;

    /**
     * The subclass passes 1 for _localFieldCount so that one observer slot exists for the app bar
     * binding.
     */
    public ActivityLayoutWaitLockSetBinding(Object _bindingComponent, View _root,
        int _localFieldCount, AppbarWithDividerLayoutBinding appBarLayout,
        COUIButton cancelWaitLockSetButton, ImageView waitLockSetAnim,
        COUIPercentWidthRelativeLayout waitLockSetContent, TextView waitLockSetTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.cancelWaitLockSetButton = cancelWaitLockSetButton;
        this.waitLockSetAnim = waitLockSetAnim;
        this.waitLockSetContent = waitLockSetContent;
        this.waitLockSetTitle = waitLockSetTitle;
    }

    @NonNull
    public static ActivityLayoutWaitLockSetBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityLayoutWaitLockSetBinding bind(@NonNull View view) {
        // Binds a view tree already inflated from this layout, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLayoutWaitLockSetBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards with the default component; attachToRoot keeps LayoutInflater's meaning.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @SuppressWarnings("unchecked")
    @NonNull
    public static ActivityLayoutWaitLockSetBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id lets ViewDataBinding pick the concrete class, so this cast succeeds.
        return (ActivityLayoutWaitLockSetBinding)
                ViewDataBinding.<ActivityLayoutWaitLockSetBinding>inflateInternal
                        (inflater, R.layout.activity_layout_wait_lock_set, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityLayoutWaitLockSetBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Same as the four-argument form with a null root and attachToRoot false.
        return (ActivityLayoutWaitLockSetBinding)
                ViewDataBinding.<ActivityLayoutWaitLockSetBinding>inflateInternal
                        (inflater, R.layout.activity_layout_wait_lock_set, null, false, component);
    }

    @Deprecated
    public static ActivityLayoutWaitLockSetBinding bind(@NonNull View view,
        @Nullable Object component) {
        // Returns the binding for an existing view tree of this layout, using the given component.
        return (ActivityLayoutWaitLockSetBinding)
                ViewDataBinding.bind(component, view, R.layout.activity_layout_wait_lock_set);
    }
}
