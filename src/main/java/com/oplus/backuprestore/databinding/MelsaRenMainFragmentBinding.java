/*
 * Abstract typed handle on the phone_clone_main_fragment layout. Its fields hold the included app
 * bar binding plus six views, and its static factories either inflate that layout or bind an
 * existing view tree. Every factory ends in the data binding library, which builds the concrete
 * subclass and calls the constructor here. The overloads without a component fill in the default
 * binding component.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public abstract class MelsaRenMainFragmentBinding extends ViewDataBinding {

    /**
     * A child binding for the included app bar layout, not a view.
     */
    @NonNull
    public final AppbarWithDividerLayoutBinding appBarLayout;

    @NonNull
    public final LottieAnimationView mainPageAnimView;

    @NonNull
    public final RelativeLayout selectOldPhoneRoot;

    @NonNull
    public final FrameLayout selectPhoneTypeLayout;

    @NonNull
    public final ConstraintLayout tvLayout;

    @NonNull
    public final TextView tvMainTips;

    @NonNull
    public final TextView tvSubTips;

    /**
     * Called by a generated subclass after the view tree has been mapped; _localFieldCount is the
     * number of observed child objects the base class tracks.
     */
    public MelsaRenMainFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppbarWithDividerLayoutBinding appBarLayout, LottieAnimationView mainPageAnimView,
        RelativeLayout selectOldPhoneRoot, FrameLayout selectPhoneTypeLayout, ConstraintLayout tvLayout,
        TextView tvMainTips, TextView tvSubTips) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.mainPageAnimView = mainPageAnimView;
        this.selectOldPhoneRoot = selectOldPhoneRoot;
        this.selectPhoneTypeLayout = selectPhoneTypeLayout;
        this.tvLayout = tvLayout;
        this.tvMainTips = tvMainTips;
        this.tvSubTips = tvSubTips;
    }

    @NonNull
    public static MelsaRenMainFragmentBinding inflateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflateView(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MelsaRenMainFragmentBinding inflateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the new tree is added to root; when root is null nothing is
        // attached.
        return (MelsaRenMainFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.phone_clone_main_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static MelsaRenMainFragmentBinding inflateView(@NonNull LayoutInflater inflater) {
        return inflateView(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MelsaRenMainFragmentBinding inflateView(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the tree is returned detached and its root gets no layout
        // parameters from a parent.
        return (MelsaRenMainFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.phone_clone_main_fragment, null, false, component);
    }

    public static MelsaRenMainFragmentBinding bindView(@NonNull View view) {
        return bindView(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MelsaRenMainFragmentBinding bindView(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated phone_clone_main_fragment layout, because the
        // library looks up the binding by that layout id.
        return (MelsaRenMainFragmentBinding)bind(component, view, R.layout.phone_clone_main_fragment);
    }
}
