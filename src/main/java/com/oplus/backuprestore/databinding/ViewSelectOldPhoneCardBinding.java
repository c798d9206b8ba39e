package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

/**
 * The ViewSelectOldPhoneCardBinding.
 */
public abstract class ViewSelectOldPhoneCardBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout cardLayout;

    @NonNull
    public final LinearLayout selectAndroid;

    @NonNull
    public final LinearLayout selectCloud;

    @NonNull
    public final TextView selectCloudText;

    @NonNull
    public final LinearLayout selectHarmonyos;

    @NonNull
    public final View selectHarmonyosDivider;

    @NonNull
    public final LinearLayout selectIphone;

    @NonNull
    public final LinearLayout selectOplus;

    /**
     * Constructor of ViewSelectOldPhoneCardBinding.
     *
     * @param _bindingComponent data binding component.
     * @param _root The view.
     * @param _localFieldCount The localFieldCount.
     * @param cardLayout The cardLayout.
     * @param selectAndroid The selectAndroid.
     * @param selectCloud The selectCloud.
     * @param selectCloudText The selectCloudText.
     * @param selectHarmonyos The selectHarmonyos.
     * @param selectHarmonyosDivider The selectHarmonyosDivider.
     * @param selectIphone The selectIphone.
     * @param selectOplus The selectOplus.
     */
    public ViewSelectOldPhoneCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout cardLayout, LinearLayout selectAndroid,
        LinearLayout selectCloud, TextView selectCloudText, LinearLayout selectHarmonyos,
        View selectHarmonyosDivider, LinearLayout selectIphone, LinearLayout selectOplus) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardLayout = cardLayout;
        this.selectAndroid = selectAndroid;
        this.selectCloud = selectCloud;
        this.selectCloudText = selectCloudText;
        this.selectHarmonyos = selectHarmonyos;
        this.selectHarmonyosDivider = selectHarmonyosDivider;
        this.selectIphone = selectIphone;
        this.selectOplus = selectOplus;
    }

    /**
     * bindView.
     *
     * @param view The view.
     * @return The ViewSelectOldPhoneCardBinding.
     */
    public static ViewSelectOldPhoneCardBinding bindView(@NonNull View view) {
        // Binds an already inflated view using the app-wide default component; the view must come
        // from view_select_old_phone_card.
        return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * bindViewWithComponent.
     *
     * @deprecated Use the DataBindingUtil class to retrieve the Binding component instead.
     */
    @Deprecated
    public static ViewSelectOldPhoneCardBinding bindViewWithComponent(@NonNull View view,
        @Nullable Object component) {
        // The layout id lets the binding library pick the matching generated implementation for
        // the view's configuration.
        return (ViewSelectOldPhoneCardBinding) bind(component, view, R.layout.view_select_old_phone_card);
    }

    /**
     * inflateView.
     *
     * @param inflater The inflater.
     * @return The ViewSelectOldPhoneCardBinding.
     */
    @NonNull
    public static ViewSelectOldPhoneCardBinding inflateView(@NonNull LayoutInflater inflater) {

        // With no parent, the returned root has no layout params from a container.
        return inflateViewWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflateViewWithRoot.
     *
     * @param inflater The inflater.
     * @param root The root.
     * @param attachToRoot The attachToRoot.
     * @return The ViewSelectOldPhoneCardBinding.
     */
    @NonNull
    public static ViewSelectOldPhoneCardBinding inflateViewWithRoot(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true the view is added to root; root may be null only when
        // attachToRoot is false.
        return inflateViewWithRootAndComponent(inflater,
            root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflateViewWithRootAndComponent.
     *
     * @deprecated Use the DataBindingUtil class to retrieve the Binding component instead.
     */
    @Deprecated
    @NonNull
    public static ViewSelectOldPhoneCardBinding inflateViewWithRootAndComponent(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        return inflateInternal(inflater, R.layout.view_select_old_phone_card, root, attachToRoot, component);
    }

    /**
     * inflateViewWithComponent.
     *
     * @deprecated Use the DataBindingUtil class to retrieve the Binding component instead.
     */
    @Deprecated
    @NonNull
    public static ViewSelectOldPhoneCardBinding inflateViewWithComponent(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates detached, with a null parent and attachToRoot false, so no container layout
        // params are applied.
        return inflateInternal(inflater, R.layout.view_select_old_phone_card, null, false, component);
    }
}
