/*
 * Declares the view handles for the phone_clone_third_fragment layout: an included app bar
 * binding, a button, two frame layouts, an animation view, a constraint layout and two text views.
 * The constructor sets each handle once. Every static inflate and bind helper resolves to that
 * single layout resource and casts the result to this type. Each uses the default binding
 * component unless one is passed in, and a subclass supplies the binding logic.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.garberex.appcompat.button.COUIButton;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public abstract class MelsaRenThirdFragmentBinding extends ViewDataBinding {

    @NonNull
    public final AppbarWithDividerLayoutBinding appBarLayout;
    @NonNull
    public final COUIButton btnMelsaRenThird;
    @NonNull
    public final FrameLayout llOptBtns;
    @NonNull
    public final LottieAnimationView mainPageAnimView;
    @NonNull
    public final FrameLayout thirdFragmentContainer;
    @NonNull
    public final ConstraintLayout tvLayout;
    @NonNull
    public final TextView tvMainTips;
    @NonNull
    public final TextView tvSubTips;

    /**
     * Each argument is stored unchanged in its matching final field. _localFieldCount goes to the
     * base class and sets how many observed fields a subclass can report.
     */
    public MelsaRenThirdFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppbarWithDividerLayoutBinding appBarLayout
        , COUIButton btnMelsaRenThird
        , FrameLayout llOptBtns
        , LottieAnimationView mainPageAnimView
        , FrameLayout thirdFragmentContainer
        , ConstraintLayout tvLayout
        , TextView tvMainTips
        , TextView tvSubTips
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.btnMelsaRenThird = btnMelsaRenThird;
        this.llOptBtns = llOptBtns;
        this.mainPageAnimView = mainPageAnimView;
        this.thirdFragmentContainer = thirdFragmentContainer;
        this.tvLayout = tvLayout;
        this.tvMainTips = tvMainTips;
        this.tvSubTips = tvSubTips;
    }

    @NonNull
    public static MelsaRenThirdFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is not attached to any container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MelsaRenThirdFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (MelsaRenThirdFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.phone_clone_third_fragment, null, false, bindingComponent);
    }

    @NonNull
    public static MelsaRenThirdFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form with the default component. With a null root,
        // attachToRoot has no effect.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MelsaRenThirdFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (MelsaRenThirdFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.phone_clone_third_fragment, root, attachToRoot, bindingComponent);
    }

    public static MelsaRenThirdFragmentBinding bindView(@NonNull View view) {
        // Binds to a view already inflated from this layout instead of inflating a new one.
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MelsaRenThirdFragmentBinding bindWithComponent(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id is passed so that bind can choose the matching binding, and the cast
        // expects the result to be of this type.
        return (MelsaRenThirdFragmentBinding)bind(bindingComponent, view, R.layout.phone_clone_third_fragment);
    }
}
