/*
 * Binds one child row of a progress list to an IItem. The constructor collects the row's views
 * into the base class fields, and setItem stores the item, raises a dirty bit and requests a
 * rebind. On the next pass, executeBindings copies the item's icon, check state, detail text,
 * display size and color onto the views. The setters and executeBindings share mDirtyFlags under
 * the object's lock, so a setter only schedules work and the view updates happen during the
 * following pass.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public class ItemProgressListChildLayoutBindingImpl extends ItemProgressListChildLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Views that carry only an id get fixed slots 5 to 9 in the bindings array, while slots 0
        // to 4 are found through the binding tags on the root and the tagged views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_view, 5);
        sViewsWithIds.put(R.id.end_indicator, 6);
        sViewsWithIds.put(R.id.state_img, 7);
        sViewsWithIds.put(R.id.child_title_layout, 8);
        sViewsWithIds.put(R.id.item_divider, 9);
    }

    public ItemProgressListChildLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 10 covers slots 0 through 9, one for each view the next constructor
        // passes to the base class.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    public ItemProgressListChildLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (com.oplus.foundation.activity.view.CardSelectedItemView) bindings[0]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.RelativeLayout) bindings[5]
            , (com.garberex.appcompat.checkbox.COUICheckBox) bindings[2]
            , (com.airbnb.lottie.LottieAnimationView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the binding tags that mapBindings read to fill slots 0 to 4, so these views are
        // left with a null tag. Views found by id carry no such tag.
        this.icon.setTag(null);
        this.itemBackgroundView.setTag(null);
        this.stateCheckbox.setTag(null);
        this.stateText.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so the all-ones starting value of mDirtyFlags is
        // replaced by the single invalidate bit 0x2 before the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns the value rather than ORing it, so a pending item bit is dropped.
                // executeBindings tests the mask 0x3, so bit 0x2 alone still rebinds every view
                // from the current mItem.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 3 is recognised, the same id that setItem reports through notifyPropertyChanged.
        // Any other id returns false and leaves the binding untouched.
        if (3 == variableId) {
            setItem((com.oplus.foundation.activity.adapter.bean.IItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.oplus.foundation.activity.adapter.bean.IItem item) {
        this.mItem = item;
        synchronized(this) {
            // Setting the bit under the lock keeps it from being lost while executeBindings is
            // clearing the flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags in one locked step, so a setter called during this pass
            // marks a fresh bit and gets another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.oplus.foundation.activity.adapter.bean.IItem item = mItem;
        int colorItem = 0;
        java.lang.String detailText = null;
        java.lang.String displaySize = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null item the locals keep their defaults: both texts become null and the
            // state text color becomes 0, which as an ARGB int is fully transparent.
            if (item != null) {
                detailText = item.getDetailText(getRoot().getContext());
                displaySize = item.getDisplaySize(getRoot().getContext());
                colorItem = item.getColor(getRoot().getContext());
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The helpers receive the item even when it is null, so how a null item is shown
            // depends on them.
            com.oplus.melsaren.utils.IconBindingHelper.bindItemSrc(this.icon, item, 0);
            com.oplus.melsaren.utils.IconBindingHelper.bindCheckState(this.stateCheckbox, item);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.stateText, displaySize);
            this.stateText.setTextColor(colorItem);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, detailText);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
        flag 2 (filler)
    flag mapping end*/
}
