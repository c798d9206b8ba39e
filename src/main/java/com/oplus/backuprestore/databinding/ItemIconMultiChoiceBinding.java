/*
 * This abstract binding is for the multi-choice icon row in the item_icon_multi_choice layout. It
 * exposes seven view references and an IAppItem slot that drives the row's content. Callers obtain
 * an instance through the static factories, which route to ViewDataBinding.bind or inflateInternal
 * for this layout, and then pass a row item to setItemData. The setter is abstract, so storing the
 * item, marking the binding dirty and scheduling the view update fall to the subclass. getItemData
 * returns whatever reference is stored, which is null until a setter runs.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.imageview.COUIRoundImageView;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.adapter.bean.IAppItem;
import com.oplus.foundation.activity.view.CardSelectedItemView;

public abstract class ItemIconMultiChoiceBinding extends ViewDataBinding {
    @NonNull
    public final COUICheckBox checkBox;
    @NonNull
    public final RelativeLayout containerIconMultiChoice;
    @NonNull
    public final COUIRoundImageView imageViewMultiChoice;
    @NonNull
    public final CardSelectedItemView itemBackgroundView;
    @NonNull
    public final ImageView itemDivider;
    @NonNull
    public final RelativeLayout itemView;
    @NonNull
    public final TextView textViewMultiChoice;
    /**
     * The field is public and mutable. Writing it directly skips the dirty bit and rebind that
     * ItemIconMultiChoiceBindingImpl.setItemData performs, so the views would not refresh.
     */
    @Bindable
    public IAppItem mItemData;

    /**
     * Receives views already located by the subclass and only stores them. Two RelativeLayouts
     * share a type here, so swapping containerIconMultiChoice and itemView would compile but bind
     * the wrong views.
     */
    public ItemIconMultiChoiceBinding(Object _bindingComponent, View _root, int _localFieldCount, COUICheckBox checkBox, RelativeLayout containerIconMultiChoice, COUIRoundImageView imageViewMultiChoice, CardSelectedItemView itemBackgroundView, ImageView itemDivider, RelativeLayout itemView, TextView textViewMultiChoice) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.containerIconMultiChoice = containerIconMultiChoice;
        this.imageViewMultiChoice = imageViewMultiChoice;
        this.itemBackgroundView = itemBackgroundView;
        this.itemDivider = itemDivider;
        this.itemView = itemView;
        this.textViewMultiChoice = textViewMultiChoice;
    }

    public static ItemIconMultiChoiceBinding bindView(@NonNull View _root) {
        return bindViewWithComponent(_root, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemIconMultiChoiceBinding bindViewWithComponent(@NonNull View _root, @Nullable Object _bindingComponent) {
        // The cast depends on bind returning this binding type for
        // R.layout.item_icon_multi_choice.
        return (ItemIconMultiChoiceBinding) bind(_bindingComponent, _root, R.layout.item_icon_multi_choice);
    }

    @NonNull
    public static ItemIconMultiChoiceBinding inflateLayout(@NonNull LayoutInflater _inflater) {
        // Inflates detached; the caller attaches the root later.
        return inflateLayoutWithComponent(_inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemIconMultiChoiceBinding inflateLayoutAttached(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _root, boolean _attachToRoot) {
        // Attaches to _root at once only when attachToRoot is true and _root is non-null.
        return inflateLayoutAttachedWithComponent(_inflater, _root, _attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemIconMultiChoiceBinding inflateLayoutAttachedWithComponent(@NonNull LayoutInflater _inflater, @Nullable ViewGroup _root, boolean _attachToRoot, @Nullable Object _bindingComponent) {
        return (ItemIconMultiChoiceBinding) inflateInternal(_inflater, R.layout.item_icon_multi_choice, _root, _attachToRoot, _bindingComponent);
    }

    @Deprecated
    @NonNull
    public static ItemIconMultiChoiceBinding inflateLayoutWithComponent(@NonNull LayoutInflater _inflater, @Nullable Object _bindingComponent) {
        // The null parent means no layout params are taken from a container.
        return (ItemIconMultiChoiceBinding) inflateInternal(_inflater, R.layout.item_icon_multi_choice, null, false, _bindingComponent);
    }

    @Nullable
    public IAppItem getItemData() {
        // Returns the stored reference as is, or null if no item has been set.
        return mItemData;
    }

    /**
     * Implementations must store the item and schedule a rebind, or the row keeps showing the
     * previous data.
     */
    public abstract void setItemData(@Nullable IAppItem itemData);
}
