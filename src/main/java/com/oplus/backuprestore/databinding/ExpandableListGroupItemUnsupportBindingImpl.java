/*
 * Shows or hides parts of an unsupported-item group row from two flags on the bound
 * UnSupportItemInfo. setItem stores the item, sets dirty bit 0x1 and requests a rebind, and
 * executeBindings reads isShowHeadView and isGroup to set the head title, summary and indicator
 * visibility plus the title block's bottom padding. invalidateAll sets bit 0x2, and the
 * constructor calls it so the first pass runs even with no item. The summary icon and summary
 * layout are resolved here but never receive values.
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

import ui.model.UnSupportItemInfo;

public class ExpandableListGroupItemUnsupportBindingImpl extends ExpandableListGroupItemUnsupportBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Id-only views and their slots in the mapBindings array; slots 8 and 9 hold the summary
        // layout and its icon.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_background_view, 5);
        sViewsWithIds.put(R.id.panel_item_icon, 6);
        sViewsWithIds.put(R.id.panel_item_title, 7);
        sViewsWithIds.put(R.id.summary_layout, 8);
        sViewsWithIds.put(R.id.panel_item_summary_icon, 9);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    public ExpandableListGroupItemUnsupportBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: 0 is the root, 1 to 4 are the head title, title layout, rotate indicator and
        // summary, and 5 to 9 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public ExpandableListGroupItemUnsupportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (CardSelectedItemView) bindings[5]
                , (ImageView) bindings[6]
                , (TextView) bindings[4]
                , (ImageView) bindings[9]
                , (TextView) bindings[7]
                , (COUIRotateView) bindings[3]
                , (LinearLayout) bindings[8]
                , (LinearLayout) bindings[2]
        );
        // Tags are cleared only on the views this pass writes to, which are the ones that carried
        // lookup tags.
        this.headTitle.setTag(null);
        this.panelItemSummary.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rotateIndicator.setTag(null);
        this.titleLayout.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones initial dirty value with 0x2 and requests the first binding
        // pass.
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
        // Returns false for any id but 2, so callers can tell the variable is not part of this
        // layout.
        if (2 == variableId) {
            setItem((UnSupportItemInfo) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable UnSupportItemInfo Item) {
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
            // Takes and clears pending bits atomically; a setItem during the pass sets bit 0x1
            // again and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean itemIsHeadViewShown = false;
        UnSupportItemInfo item = mItem;
        boolean itemIsGrouped = false;
        int headTitleVisibility = 0;
        int panelItemSummaryVisibility = 0;
        int rotateIndicatorVisibility = 0;
        float titleLayoutPaddingBottom = 0;

        if ((dirtyFlags & 0x3L) != 0) {


            // With a null item both flags stay false: head title gone, summary visible, indicator
            // gone, and padding from expandable_normal_top_margin.
            if (item != null) {
                // read item.isHeadViewShown
                itemIsHeadViewShown = item.isShowHeadView();
                // read item.isGrouped
                itemIsGrouped = item.isGroup();
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemIsHeadViewShown) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(itemIsGrouped) {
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

            // Example: isShowHeadView false and isGroup true gives head title gone, summary gone,
            // indicator visible and padding from expandable_normal_parent_top_margin.
            headTitleVisibility = itemIsHeadViewShown ? View.VISIBLE : View.GONE;
            panelItemSummaryVisibility = itemIsGrouped ? View.GONE : View.VISIBLE;
            titleLayoutPaddingBottom = this.titleLayout.getResources().getDimension(itemIsGrouped ? R.dimen.expandable_normal_parent_top_margin : R.dimen.expandable_normal_top_margin);
            rotateIndicatorVisibility = itemIsGrouped ? View.VISIBLE : View.GONE;
        }
        // Views are written only when bit 0x1 or 0x2 was pending.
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
