/*
 * Builds the concrete connect binding: its constructor walks the inflated tree once, finds each
 * view through the id-to-slot table filled in the static block, and passes them to the parent's
 * fields. The layout declares no variables and no observed fields, so the rebind cycle only moves
 * dirtyFlags. invalidateAll sets it and calls requestRebind, which schedules executeBindings, and
 * executeBindings clears it without touching any view. hasPendingBindings reads the same flag
 * under the same lock.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class QuickSetupOldPhoneFragmentConnectBindingImpl extends QuickSetupOldPhoneFragmentConnectBinding  {

    /**
     * Null because this layout includes no other layouts for mapBindings to resolve.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array mapBindings returns; slot 0 is reserved for
        // the root, so these slots run from 1 to 11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.close_panel_btn, 1);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.diagram_view, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.diagram_anim_view, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.diagram, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.connect_fail_image, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.title, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.connecting_title, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.description, 8);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.policy_statement, 9);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.btnBottom, 10);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.loading_icon, 11);
    }

    public QuickSetupOldPhoneFragmentConnectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots are the root plus the 11 ids above; mapBindings walks the tree from root and
        // stores each matching view in its slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public QuickSetupOldPhoneFragmentConnectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to its field's type, for example slot 10 to btnBottom and slot 0 to
        // connectPanelRoot; a tree of the wrong layout fails here with a ClassCastException.
        super(bindingComponent, root, 0
            , (com.garberex.appcompat.button.COUIButton) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (com.airbnb.lottie.LottieAnimationView) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the root's tag once lookup is done, then setRootTag stores this binding on the
        // root view.
        this.connectPanelRoot.setTag(null);
        setRootTag(root);
        // Sets the dirty flag so executeBindings runs once after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, since bit 0 is the only flag this binding ever uses.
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
        // No variables exist, so nothing is stored and true comes back for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Nothing to bind; clearing the flag is what makes hasPendingBindings report false
        // afterwards.
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
}
