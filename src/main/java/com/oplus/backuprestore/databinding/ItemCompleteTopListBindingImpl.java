/*
 * Concrete binding for item_complete_top_list, whose root is a SoftCandyCard. It maps five child
 * views by id into slots 1 to 5, passes them to the superclass in that class's argument order, and
 * keeps the root in mboundView0. No variables or expressions exist, so the dirty flag only records
 * that the first pass is pending.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;
import com.oplus.melsaren.widget.SoftCandyCard;

public class ItemCompleteTopListBindingImpl extends ItemCompleteTopListBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    @NonNull
    public final SoftCandyCard mboundView0;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 5 plus the root in slot 0 give the 6 slots passed to mapBindings.
        sViewsWithIds.put(R.id.report_tips_panel, 1);
        sViewsWithIds.put(R.id.panel_item_icon, 2);
        sViewsWithIds.put(R.id.panel_item_desc, 3);
        sViewsWithIds.put(R.id.panel_item_icon_top, 4);
        sViewsWithIds.put(R.id.panel_item_title, 5);
    }

    public long mDirtyFlags = -1L;

    public ItemCompleteTopListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public ItemCompleteTopListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes desc, icon, icon-top, title, then panel, so the slots are read in
        // the order 3, 2, 4, 5, 1.
        super(bindingComponent, root, 0
            , (LinearLayoutCompat) bindings[3]
            , (ImageView) bindings[2]
            , (ImageView) bindings[4]
            , (TextView) bindings[5]
            , (ConstraintLayout) bindings[1]
            );
        // The root is cast to SoftCandyCard, so the layout's top element must be one.
        this.mboundView0 = (SoftCandyCard) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id is reported as set, and nothing is stored.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // A pass only marks the binding clean.
            mDirtyFlags = 0;
        }
    }
}
