/*
 * Binds a layout with a root panel and six child views found by id, and no variables or observed
 * fields. A static table gives each id a slot in the array that mapBindings fills, and the
 * constructor casts those slots into the parent's typed fields. The only state is a dirty-flag
 * word: invalidateAll sets it, hasPendingBindings tests it and executeBindings clears it without
 * writing to any view.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.backuprestore.R;

public class QuickSetupWaitConfirmFragmentBindingImpl extends QuickSetupWaitConfirmFragmentBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots run 1 to 6. Slot 0 has no entry because it holds the root panel, which is cast
        // below as a ConstraintLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.close_panel_btn, 1);
        sViewsWithIds.put(R.id.wait_confirm_image, 2);
        sViewsWithIds.put(R.id.wait_pair_code, 3);
        sViewsWithIds.put(R.id.wait_pair_text, 4);
        sViewsWithIds.put(R.id.wait_confirm_title, 5);
        sViewsWithIds.put(R.id.wait_confirm_sub_title, 6);
    }

    public QuickSetupWaitConfirmFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 must exceed the highest slot above, or bindings[6] would fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public QuickSetupWaitConfirmFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent constructor's parameter order, not slot order, so slot 6 comes
        // before slots 5, 3 and 4.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.waitConfirmPanelRoot.setTag(null);
        setRootTag(root);
        // The field initializer has just set dirtyFlags to all ones. This narrows it to 0x1 and
        // queues a rebind.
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
            dirtyFlags = 0;
        }
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
