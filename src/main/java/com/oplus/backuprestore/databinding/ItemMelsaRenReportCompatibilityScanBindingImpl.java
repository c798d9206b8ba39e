/*
 * Builds the concrete binding for the compatibility-scan item. mapBindings fills a six-slot array
 * with the root at 0 and the five registered ids at 1 to 5, the parent receives those five in its
 * alphabetical parameter order, and the root, a COUIPercentWidthRelativeLayout, is kept here. The
 * layout binds no data, so the rebind methods just raise and clear one dirty flag.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemMelsaRenReportCompatibilityScanBindingImpl extends ItemMelsaRenReportCompatibilityScanBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The slot numbers here are what the super call indexes by, so changing one means changing
        // the matching bindings[] index too.
        sViewsWithIds.put(com.oplus.backuprestore.R.id.compatibility_scan_panel, 1);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.compatibility_scan_icon, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.compatibility_scan_title, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.compatibility_scan_tips, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.compatibility_scan_button, 5);
    }
    // views
    @NonNull
    public final com.garberex.appcompat.grid.COUIPercentWidthRelativeLayout mboundView0;

    public ItemMelsaRenReportCompatibilityScanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots cover the root plus the five registered ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public ItemMelsaRenReportCompatibilityScanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: compatibilityScanButton is the first parameter and compatibility_scan_button is
        // slot 5, so bindings[5] leads; the panel, in slot 1, is third because
        // compatibilityScanPanel sorts third.
        super(bindingComponent, root, 0
            , (com.garberex.appcompat.button.COUIButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (com.garberex.appcompat.grid.COUIPercentWidthRelativeLayout) bindings[0];
        // Clears the mapping tag on the root once mapBindings has read it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Lowers the dirty flag from its all-ones initial value to 1 and schedules
        // executeBindings, which clears it.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for any id without keeping the value.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
