/*
 * Shows or hides parts of a notice group row from two flags read off the bound UserNoticeItem.
 * setItem stores the item, sets dirty bit 0x1 and schedules a rebind, and executeBindings reads
 * isShowHeadView and isGroup, then sets three visibilities and the title block's bottom padding.
 * invalidateAll sets bit 0x2, and the constructor calls it so the row is laid out at least once
 * even when no item is ever set. Dirty bits are touched only under the object's lock.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.garberex.appcompat.rotateview.COUIRotateView;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.view.CardSelectedItemView;

import app.clone.notice.UserNoticeItem;

public class ExpandableListGroupItemNoticeBindingImpl extends ExpandableListGroupItemNoticeBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids but no expressions; the numbers are their slots in the array filled by
        // mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_background_view, 5);
        sViewsWithIds.put(R.id.panel_item_icon, 6);
        sViewsWithIds.put(R.id.panel_item_title, 7);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    public ExpandableListGroupItemNoticeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: 0 is the root, 1 to 4 are the head title, title layout, rotate indicator
        // and summary, and 5 to 7 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public ExpandableListGroupItemNoticeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (CardSelectedItemView) bindings[5]
            , (ImageView) bindings[6]
            , (TextView) bindings[4]
            , (TextView) bindings[7]
            , (COUIRotateView) bindings[3]
            , (LinearLayout) bindings[2]
            );
        // Only views that receive values in executeBindings carried lookup tags, so only those are
        // cleared here.
        this.headTitle.setTag(null);
        this.panelItemSummary.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rotateIndicator.setTag(null);
        this.titleLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Any id other than 2 returns false, telling the caller this layout has no such variable.
        if (2 == variableId) {
            setItem((UserNoticeItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable UserNoticeItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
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
            // Snapshot and clear under the lock; a setItem during the pass re-marks bit 0x1 and
            // triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean itemIsShowHeadViewValue = false;
        UserNoticeItem item = mItem;
        boolean itemIsGroupValue = false;
        int headTitleVisibility = 0;
        int panelItemSummaryVisibility = 0;
        int rotateIndicatorVisibility = 0;
        float titleLayoutPaddingBottom = 0;

        if ((dirtyFlags & 0x3L) != 0) {


                // A null item leaves both flags false: head title gone, summary visible, indicator
                // gone, and the padding taken from expandable_normal_top_margin.
                if (item != null) {
                    // read item.isShowHeadViewValue
                    itemIsShowHeadViewValue = item.isShowHeadView();
                    // read item.isGroupValue
                    itemIsGroupValue = item.isGroup();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemIsShowHeadViewValue) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemIsGroupValue) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x280L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x140L;
                }
            }

                // For an item with isShowHeadView true and isGroup true: head title visible,
                // summary gone, indicator visible, padding from
                // expandable_normal_parent_top_margin.
                headTitleVisibility = itemIsShowHeadViewValue ? View.VISIBLE : View.GONE;
                panelItemSummaryVisibility = itemIsGroupValue ? View.GONE : View.VISIBLE;
                // getDimension returns the resource value in pixels for the current display, which
                // is then applied as the title layout's bottom padding.
                titleLayoutPaddingBottom = this.titleLayout.getResources().getDimension(itemIsGroupValue ? R.dimen.expandable_normal_parent_top_margin : R.dimen.expandable_normal_top_margin);
                rotateIndicatorVisibility = itemIsGroupValue ? View.VISIBLE : View.GONE;
        }
        // The views are written only when bit 0x1 or 0x2 was pending, so a pass with neither bit
        // set leaves them untouched.
        if ((dirtyFlags & 0x3L) != 0) {

            this.headTitle.setVisibility(headTitleVisibility);
            this.panelItemSummary.setVisibility(panelItemSummaryVisibility);
            this.rotateIndicator.setVisibility(rotateIndicatorVisibility);
            ViewBindingAdapter.setPaddingBottom(this.titleLayout, titleLayoutPaddingBottom);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
