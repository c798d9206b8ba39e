package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.oplus.backuprestore.R;

/**
 * Base binding for view_soft_candy_card: an old-phone card and a new-phone card, each with an
 * image, a title and a subtitle, inside a percent-width container.
 */
public abstract class ViewSoftCandyCardBinding extends ViewDataBinding {
    @NonNull
    public final com.oplus.melsaren.widget.SoftCandyCard newPhoneCard;

    @NonNull
    public final com.oplus.melsaren.widget.SoftCandyCard oldPhoneCard;

    @NonNull
    public final android.widget.ImageView ivNewPhone;

    @NonNull
    public final android.widget.ImageView ivOldPhone;

    @NonNull
    public final com.garberex.appcompat.grid.COUIPercentWidthLinearLayout cardContainer;

    @NonNull
    public final android.widget.TextView tvNewPhone;

    @NonNull
    public final android.widget.TextView tvNewPhoneSub;

    @NonNull
    public final android.widget.TextView tvOldPhone;

    @NonNull
    public final android.widget.TextView tvOldPhoneSub;

    /**
     * The implementation passes the views in this exact order. _localFieldCount is the number of
     * observable fields it watches.
     */
    protected ViewSoftCandyCardBinding(Object _bindingComponent, View _root, int _localFieldCount, com.oplus.melsaren.widget.SoftCandyCard newPhoneCard, com.oplus.melsaren.widget.SoftCandyCard oldPhoneCard, android.widget.ImageView ivNewPhone, android.widget.ImageView ivOldPhone, com.garberex.appcompat.grid.COUIPercentWidthLinearLayout cardContainer, android.widget.TextView tvNewPhone, android.widget.TextView tvNewPhoneSub, android.widget.TextView tvOldPhone, android.widget.TextView tvOldPhoneSub) {
        super(_bindingComponent, _root, _localFieldCount);
        this.newPhoneCard = newPhoneCard;
        this.oldPhoneCard = oldPhoneCard;
        this.ivNewPhone = ivNewPhone;
        this.ivOldPhone = ivOldPhone;
        this.cardContainer = cardContainer;
        this.tvNewPhone = tvNewPhone;
        this.tvNewPhoneSub = tvNewPhoneSub;
        this.tvOldPhone = tvOldPhone;
        this.tvOldPhoneSub = tvOldPhoneSub;
    }

    @NonNull
    public static ViewSoftCandyCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // This inflates view_soft_candy_card with the default binding component. With attachToRoot
        // false, root only supplies layout params.
        return ViewDataBinding.<ViewSoftCandyCardBinding>inflateInternal(inflater, R.layout.view_soft_candy_card, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewSoftCandyCardBinding inflate(@NonNull LayoutInflater inflater) {
        // With no root and no attaching, the caller must add the returned root view itself.
        return inflate(inflater, null, false);
    }

    public static ViewSoftCandyCardBinding bind(@NonNull View view) {
        // For a view already inflated from view_soft_candy_card. The default binding component is
        // used.
        return (ViewSoftCandyCardBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.view_soft_candy_card);
    }
}
