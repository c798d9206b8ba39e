/*
 * Typed view holder for the main page animation layout. It exposes the parent ConstraintLayout and
 * the LottieAnimationView inside it. Static factories either inflate
 * R.layout.view_main_page_anim_layout or wrap a view tree already inflated from it. The factories
 * without a component argument delegate to deprecated overloads using DataBindingUtil's default
 * component.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.oplus.backuprestore.R;

public abstract class ViewMainPageAnimLayoutBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout mainPageAnimParentView;

    @NonNull
    public final LottieAnimationView mainPageAnimView;

    /**
     * Keeps the two views the subclass pulls from its bindings array. The parent view is the
     * layout's root.
     */
    public ViewMainPageAnimLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout mainPageAnimParentView, LottieAnimationView mainPageAnimView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mainPageAnimParentView = mainPageAnimParentView;
        this.mainPageAnimView = mainPageAnimView;
    }

    @NonNull
    public static ViewMainPageAnimLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewMainPageAnimLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable Object component) {
        // A null parent with attachToRoot false returns a detached root for the caller to place.
        return (ViewMainPageAnimLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.view_main_page_anim_layout, null, false, component);
    }

    @NonNull
    public static ViewMainPageAnimLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ViewMainPageAnimLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated layout is added to viewGroup; otherwise viewGroup
        // only supplies layout parameters.
        return (ViewMainPageAnimLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.view_main_page_anim_layout, viewGroup, attachToRoot, component);
    }

    public static ViewMainPageAnimLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewMainPageAnimLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The view passed in must already be inflated from view_main_page_anim_layout.
        return (ViewMainPageAnimLayoutBinding) ViewDataBinding.bind(component, view, R.layout.view_main_page_anim_layout);
    }
}
