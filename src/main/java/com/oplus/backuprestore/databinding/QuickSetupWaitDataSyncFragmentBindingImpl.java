/*
 * Binds a layout with a root panel and five child views found by id. With no variables or observed
 * fields, its only state is a dirty-flag word that invalidateAll sets, hasPendingBindings tests
 * and executeBindings clears without writing to any view. The constructor casts each slot filled
 * by mapBindings into the parent's typed fields.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.backuprestore.R;

public class QuickSetupWaitDataSyncFragmentBindingImpl extends QuickSetupWaitDataSyncFragmentBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ids map to slots 1 to 5. Slot 0 holds the root ConstraintLayout and needs no entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.close_panel_btn, 1);
        sViewsWithIds.put(R.id.wait_data_sync_image, 2);
        sViewsWithIds.put(R.id.wait_sync_desc_ll, 3);
        sViewsWithIds.put(R.id.wait_sync_title, 4);
        sViewsWithIds.put(R.id.wait_sync_subtitle, 5);
    }

    public QuickSetupWaitDataSyncFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is one more than the highest slot, so bindings[5] is the last valid entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public QuickSetupWaitDataSyncFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order matches the parent constructor: subtitle (slot 5) comes before title (slot 4).
        // Swapping the ids above means swapping these casts too.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.garberex.appcompat.textview.COUITextView) bindings[5]
            , (com.garberex.appcompat.textview.COUITextView) bindings[4]
            );
        this.waitSyncPanelRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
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
            // A bind only clears the word, because no view receives a bound value.
            // hasPendingBindings then returns false until the next invalidateAll.
            dirtyFlags = 0;
        }
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
