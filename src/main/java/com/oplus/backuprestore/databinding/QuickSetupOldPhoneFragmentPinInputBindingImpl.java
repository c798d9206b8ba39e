/*
 * Builds the concrete PIN input binding: the constructor maps the inflated tree into a slot array
 * using the static id table and hands each view to the parent's fields. No variables or observed
 * fields exist, so invalidateAll, hasPendingBindings and executeBindings only set, test and clear
 * dirtyFlags under the object's lock.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class QuickSetupOldPhoneFragmentPinInputBindingImpl extends QuickSetupOldPhoneFragmentPinInputBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots start at 1 because mapBindings puts the root in slot 0.
        sViewsWithIds.put(com.oplus.backuprestore.R.id.panel_top_ll, 1);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.close_panel_btn, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.pin_code_input_title, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.pin_code_input_desc, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.pin_code_input_view, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.pin_code_error_tips, 6);
    }

    public QuickSetupOldPhoneFragmentPinInputBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots are the root plus the six ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public QuickSetupOldPhoneFragmentPinInputBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 5 is cast to MelsaRenCodeInputView and slot 0 to the ConstraintLayout root; any
        // type mismatch throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.garberex.appcompat.textview.COUITextView) bindings[6]
            , (com.garberex.appcompat.textview.COUITextView) bindings[4]
            , (com.garberex.appcompat.textview.COUITextView) bindings[3]
            , (com.oplus.bootguide.oldphone.view.MelsaRenCodeInputView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the root tag used for lookup before the binding registers itself on the root.
        this.pinInputPanelRoot.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so executeBindings is scheduled once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, so it is assigned rather than combined.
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
        // With no declared variables, every id is accepted and nothing is kept.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable fields are registered.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flag ends the pending state reported by hasPendingBindings.
            dirtyFlags = 0;
        }
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
}
