/*
 * Binds one IItem to a report row: the item's detail text goes to the title view, its display size
 * to the summary view, and its icon goes to the image view through IconBindingHelper. setItem and
 * invalidateAll only raise bits in mDirtyFlags and request a rebind. executeBindings later takes
 * and clears those bits under the same lock and pushes the values into the views. Unbound views
 * are found by id through sViewsWithIds, while the root and the three bound views fill slots 0 to
 * 3.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.adapter.bean.IItem;
import com.oplus.foundation.activity.view.CardSelectedItemView;
import com.oplus.melsaren.utils.IconBindingHelper;

public class ItemChildMelsaRenReportBindingImpl extends ItemChildMelsaRenReportBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Ids map to slots 4 to 7 of the bindings array. Slots 0 to 3 hold the root, icon, title
        // and summary, which makes the 8 slots passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.report_item_background, 4);
        sViewsWithIds.put(R.id.report_text_layout, 5);
        sViewsWithIds.put(R.id.report_item_tips, 6);
        sViewsWithIds.put(R.id.item_divider, 7);
    }

    // 0x1: item changed, 0x2: full rebind requested
    public long mDirtyFlags = -1L;

    public ItemChildMelsaRenReportBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public ItemChildMelsaRenReportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[7]
            , (COUIPercentWidthConstraintLayout) bindings[0]
            , (CardSelectedItemView) bindings[4]
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[6]
            , (TextView) bindings[2]
            , (LinearLayoutCompat) bindings[5]
            );
        // Clears the tags on the root and the three bound views after mapping; the views found by
        // id are left as they are.
        this.reportConstraintLayout.setTag(null);
        this.reportItemIcon.setTag(null);
        this.reportItemSummary.setTag(null);
        this.reportItemTitle.setTag(null);
        setRootTag(root);
        // Queues a full pass so the views are filled even if setItem is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x2 alone already makes executeBindings refresh every
                // view, so a pending 0x1 need not be kept.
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
        // Id 3 is the item variable, the same id setItem reports through notifyPropertyChanged.
        // Any other id returns false so the caller knows it was not handled.
        if (3 == variableId) {
            setItem((IItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable IItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // ORing keeps a pending 0x2. After invalidateAll then setItem the flags are 0x3, and
            // either bit alone triggers the refresh.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the superclass was given 0 local fields), so no field
        // change ever marks this binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset under the lock, so a setItem arriving during binding sets fresh bits
        // and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemGetDetailText = null;
        java.lang.String itemGetDisplaySize = null;
        IItem item = mItem;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item both strings stay null, and the icon helper is still called
                // with the null item.
                if (item != null) {
                    // read item.getDetailText(getRoot().getContext())
                    itemGetDetailText = item.getDetailText(getRoot().getContext());
                    // read item.getDisplaySize(getRoot().getContext())
                    itemGetDisplaySize = item.getDisplaySize(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            IconBindingHelper.bindItemSrc(this.reportItemIcon, item, 0);
            TextViewBindingAdapter.setText(this.reportItemSummary, itemGetDisplaySize);
            TextViewBindingAdapter.setText(this.reportItemTitle, itemGetDetailText);
        }
    }
}
