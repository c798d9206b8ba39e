/*
 * Variant binding for the top list that fills the same superclass with fewer views: only the
 * panel, icon and title are mapped, and the root SoftCandyCard is kept in mboundView0. The
 * panelItemDesc and panelItemIconTop fields are left null, so code holding an
 * ItemCompleteTopListBinding must null-check them. As with the other variant there is nothing to
 * bind, and the dirty flag only tracks the pending first pass.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;
import com.oplus.melsaren.widget.SoftCandyCard;

public class ItemCompleteTopListBindingW450dpImpl extends ItemCompleteTopListBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    @NonNull
    public final SoftCandyCard mboundView0;

    static {
        sIncludes = null;
        // Three ids in slots 1 to 3 plus the root give the 4 slots passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.report_tips_panel, 1);
        sViewsWithIds.put(R.id.panel_item_icon, 2);
        sViewsWithIds.put(R.id.panel_item_title, 3);
    }

    public long mDirtyFlags = -1L;

    public ItemCompleteTopListBindingW450dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    /**
     * The title sits in slot 3 here but in slot 5 in ItemCompleteTopListBindingImpl, so slot
     * numbers differ between the two variants.
     */
    public ItemCompleteTopListBindingW450dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // this layout has no description panel and no top icon
        super(bindingComponent, root, 0
            , null
            , (ImageView) bindings[2]
            , null
            , (TextView) bindings[3]
            , (ConstraintLayout) bindings[1]
            );
        this.mboundView0 = (SoftCandyCard) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed, since 0x1 is the only bit.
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
        // Accepts any id without storing it.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flag ends the pass, and no view is updated.
            mDirtyFlags = 0;
        }
    }
}
