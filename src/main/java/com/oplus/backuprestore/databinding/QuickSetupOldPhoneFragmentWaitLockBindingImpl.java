/*
 * Builds the concrete wait lock binding: its constructor maps the inflated tree into slots through
 * the static id table and passes the views to the parent's fields. With no variables or observed
 * fields, the binding cycle only sets and clears dirtyFlags under the object's lock.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class QuickSetupOldPhoneFragmentWaitLockBindingImpl extends QuickSetupOldPhoneFragmentWaitLockBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Numbering starts at 1 because slot 0 holds the root.
        sViewsWithIds.put(com.oplus.backuprestore.R.id.close_panel_btn, 1);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.wait_lock_tips_image, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.wait_lock_tips_desc, 3);
    }

    public QuickSetupOldPhoneFragmentWaitLockBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots are the root plus the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public QuickSetupOldPhoneFragmentWaitLockBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 becomes waitLockPanelRoot; a tree from the wrong layout fails these casts.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.garberex.appcompat.textview.COUITextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            );
        // Removes the lookup tag from the root, then stores this binding on it.
        this.waitLockPanelRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 alone marks pending work.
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
        // No variables exist, so every id returns true and nothing is stored.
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
            // Only resets the flag; no view is changed.
            dirtyFlags = 0;
        }
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
}
