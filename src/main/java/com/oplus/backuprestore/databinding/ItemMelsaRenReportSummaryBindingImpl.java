/*
 * Concrete summary binding that maps the root and three TextViews once at construction and binds
 * no data, so each rebind just clears its one dirty bit. The static id table fixes which array
 * slot each TextView lands in, and the array constructor reads those slots back into the
 * superclass fields.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.backuprestore.R;

public class ItemMelsaRenReportSummaryBindingImpl extends ItemMelsaRenReportSummaryBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 1 to 3 go to the time text, subtitle and hint, and slot 0 is left for the root.
        sViewsWithIds.put(R.id.report_time_text, 1);
        sViewsWithIds.put(R.id.report_result_subtitle, 2);
        sViewsWithIds.put(R.id.report_third_backup_hint, 3);
    }

    public ItemMelsaRenReportSummaryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A size of 4 covers the root plus the three ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public ItemMelsaRenReportSummaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed out of numeric order to line up with the superclass parameters: 2 is
        // the subtitle, 3 the hint, 0 the root container and 1 the time text.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        // reportTimeSizeInfo is the root here, so this clears the root's tag before setRootTag
        // records the binding on it.
        this.reportTimeSizeInfo.setTag(null);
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
