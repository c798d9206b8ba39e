/*
 * Binds one row of the incompatible-app list to an UnCompatAppUpdateInfo item. The constructor
 * finds the row's views, and setItem stores the item and sets a dirty bit. executeBindings later
 * copies the item's display name, version summary and state into those views. One long of dirty
 * bits records what must be rebound, and every read or write of it is locked on this object. The
 * checkbox, icon, progress, state image and lock are handed to ItemBindingAdapters, and the
 * summary is shown or hidden by isNormalApp.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

import ui.model.UnCompatAppUpdateInfo;

import bindingadapter.ItemBindingAdapters;

public class UncompatAppListItemLayoutBindingImpl extends UncompatAppListItemLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Views found by resource id rather than by binding tag. Each value is the bindings slot
        // that mapBindings fills, so slots 8 to 12 come from this table and slots 0 to 7 come from
        // the layout's tagged views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_background_view, 8);
        sViewsWithIds.put(R.id.list_item, 9);
        sViewsWithIds.put(R.id.group_title_layout, 10);
        sViewsWithIds.put(R.id.group_status_layout, 11);
        sViewsWithIds.put(R.id.item_divider, 12);
    }
    // views
    @NonNull
    public final RelativeLayout mboundView0;

    public UncompatAppListItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots cover indices 0 to 12, the highest index used by the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    public UncompatAppListItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is zero because the row observes no observable objects. Each cast
        // must match the view type in its slot, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[10]
            , (com.oplus.foundation.activity.view.CardSelectedItemView) bindings[8]
            , (com.garberex.appcompat.checkbox.COUICheckBox) bindings[4]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (com.garberex.appcompat.progressbar.COUIInstallLoadProgress) bindings[5]
            , (com.airbnb.lottie.LottieAnimationView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[9]
            );
        this.itemCheckBox.setTag(null);
        this.itemIcon.setTag(null);
        this.itemProgress.setTag(null);
        this.itemStateImg.setTag(null);
        this.itemStateLock.setTag(null);
        this.itemSummary.setTag(null);
        this.itemTitle.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the row shows the defaults for a null item until setItem is
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2, rather than OR-ing it, replaces any pending bits. 0x2 still falls
                // inside the 0x3 mask in executeBindings, so every view is rebound.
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
        // Variable id 3 is the item. Any other id is ignored and reported as not set.
        if (3 == variableId) {
            setItem((UnCompatAppUpdateInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable UnCompatAppUpdateInfo ItemData) {
        // The field is written before the bit is set, so a bind that sees bit 0x1 reads the new
        // item.
        this.mItem = ItemData;
        synchronized(this) {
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
        // The flags are copied and zeroed under the lock. A setItem that arrives during this pass
        // therefore sets a fresh bit and triggers another pass, instead of being cleared unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemDisplayName = null;
        java.lang.String itemVersionSummary = null;
        boolean itemIsNormalApp = false;
        UnCompatAppUpdateInfo item = mItem;
        int ItemIsNormalAppView8Item = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item the texts stay null and itemIsNormalApp stays false, so the
                // summary is hidden. The adapters below still receive the null item.
                if (item != null) {
                    // read item.displayName
                    itemDisplayName = item.getDisplayName();
                    // read item.versionSummary
                    itemVersionSummary = item.getVersionSummary();
                    // read item.isNormalApp()
                    itemIsNormalApp = item.isNormalApp();
                }


                if((dirtyFlags & 0x3L) != 0) {
                    if(itemIsNormalApp) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }


                    // read ItemIsNormalAppView8Item
                    ItemIsNormalAppView8Item = itemIsNormalApp ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Reached after setItem (bit 0x1) or invalidateAll (bit 0x2), and all seven views are
            // rewritten each time.
            ItemBindingAdapters.bindCheckBox(this.itemCheckBox, item);
            ItemBindingAdapters.bindIcon(this.itemIcon, item);
            ItemBindingAdapters.bindProgress(this.itemProgress, item);
            ItemBindingAdapters.bindStateImg(this.itemStateImg, item);
            ItemBindingAdapters.bindStateLock(this.itemStateLock, item);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemSummary, itemVersionSummary);
            this.itemSummary.setVisibility(ItemIsNormalAppView8Item);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemTitle, itemDisplayName);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
        flag 2 (0x4L): item.isNormalApp() is false
        flag 3 (0x8L): item.isNormalApp() is true
    flag mapping end*/
}
