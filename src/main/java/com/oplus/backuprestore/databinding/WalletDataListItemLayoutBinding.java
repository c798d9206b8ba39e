package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.oplus.backuprestore.R;

/**
 * The WalletDataListItemLayoutBinding.
 */
public abstract class WalletDataListItemLayoutBinding extends ViewDataBinding {

    @NonNull
    public final ImageView cardIcon;

    @NonNull
    public final ImageView cardItemDivider;

    @NonNull
    public final LinearLayout cardRotateImgLayout;

    @NonNull
    public final LottieAnimationView cardStateImg;

    @NonNull
    public final TextView cardSubtitle;

    @NonNull
    public final TextView cardTitle;

    @NonNull
    public final RelativeLayout groupTitleLayout;

    @NonNull
    public final RelativeLayout listItem;

    @NonNull
    public final RelativeLayout walletLayout;

    /**
     * Constructor of WalletDataListItemLayoutBinding.
     *
     * @param _bindingComponent data binding component.
     * @param _root The view.
     * @param _localFieldCount The localFieldCount.
     * @param cardIcon The cardIcon.
     * @param cardItemDivider The cardItemDivider.
     * @param cardRotateImgLayout The cardRotateImgLayout.
     * @param cardStateImg The cardStateImg.
     * @param cardSubtitle The cardSubtitle.
     * @param cardTitle The cardTitle.
     * @param groupTitleLayout The groupTitleLayout.
     * @param listItem The listItem.
     * @param walletLayout The walletLayout.
     */
    public WalletDataListItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView cardIcon, ImageView cardItemDivider, LinearLayout cardRotateImgLayout,
        LottieAnimationView cardStateImg, TextView cardSubtitle, TextView cardTitle, RelativeLayout groupTitleLayout,
        RelativeLayout listItem, RelativeLayout walletLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardIcon = cardIcon;
        this.cardItemDivider = cardItemDivider;
        this.cardRotateImgLayout = cardRotateImgLayout;
        this.cardStateImg = cardStateImg;
        this.cardSubtitle = cardSubtitle;
        this.cardTitle = cardTitle;
        this.groupTitleLayout = groupTitleLayout;
        this.listItem = listItem;
        this.walletLayout = walletLayout;
    }

    /**
     * bindView.
     *
     * @param view The view.
     * @return The WalletDataListItemLayoutBinding.
     */
    public static WalletDataListItemLayoutBinding bindView(@NonNull View view) {
        // Uses the default component; the view must have been inflated from
        // wallet_data_list_item_layout.
        return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * bindViewWithComponent.
     *
     * @deprecated Use the DataBindingUtil class to retrieve the Binding component instead.
     */
    @Deprecated
    public static WalletDataListItemLayoutBinding bindViewWithComponent(@NonNull View view,
        @Nullable Object component) {
        // The layout id selects the generated implementation that matches this view.
        return (WalletDataListItemLayoutBinding) bind(component, view, R.layout.wallet_data_list_item_layout);
    }

    /**
     * inflateView.
     *
     * @param inflater The inflater.
     * @return The WalletDataListItemLayoutBinding.
     */
    @NonNull
    public static WalletDataListItemLayoutBinding inflateView(@NonNull LayoutInflater inflater) {

        // Inflates without a parent, so the root gets no container layout params.
        return inflateViewWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflateViewWithRoot.
     *
     * @param inflater The inflater.
     * @param root The root.
     * @param attachToRoot The attachToRoot.
     * @return The WalletDataListItemLayoutBinding.
     */
    @NonNull
    public static WalletDataListItemLayoutBinding inflateViewWithRoot(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // If attachToRoot is true the inflated view is added to root, which must then be non-null.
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
    public static WalletDataListItemLayoutBinding inflateViewWithRootAndComponent(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object component) {
        return inflateInternal(inflater, R.layout.wallet_data_list_item_layout, root, attachToRoot, component);
    }

    /**
     * inflateViewWithComponent.
     *
     * @deprecated Use the DataBindingUtil class to retrieve the Binding component instead.
     */
    @Deprecated
    @NonNull
    public static WalletDataListItemLayoutBinding inflateViewWithComponent(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // A null parent with attachToRoot false keeps the view detached for the caller to add.
        return inflateInternal(inflater, R.layout.wallet_data_list_item_layout, null, false, component);
    }
}
