/*
 * Binds the select-old-phone card layout for portrait screens at least 600dp wide, with the same
 * mapping as the landscape variant. mapBindings fills an 11-slot array in which slot 0 is the root
 * and slots 1 to 10 follow sViewsWithIds, and the constructor passes some of those views to the
 * base binding. With no variables to apply, executeBindings only clears dirtyFlags, and any set or
 * clear happens inside synchronized blocks on this binding.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public class ViewSelectOldPhoneCardBindingW600dpPortImpl extends ViewSelectOldPhoneCardBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Resource-id to slot table read by mapBindings. An id missing from this table would leave its
     * slot null, and the cast in the constructor would then pass null to the base binding.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds= new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.select_anim_view,1);
        sViewsWithIds.put(R.id.card_layout,2);
        sViewsWithIds.put(R.id.select_oplus,3);
        sViewsWithIds.put(R.id.select_oplus_tv,4);
        sViewsWithIds.put(R.id.select_oplus_icon,5);
        sViewsWithIds.put(R.id.select_android,6);
        sViewsWithIds.put(R.id.select_iphone,7);
        sViewsWithIds.put(R.id.select_cloud,8);
        sViewsWithIds.put(R.id.select_cloud_text,9);
        sViewsWithIds.put(R.id.select_cloud_icon,10);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Holds -1 until the constructor's invalidateAll sets it to 1. Any nonzero value makes
     * hasPendingBindings return true.
     */
    public long dirtyFlags = -1;

    public ViewSelectOldPhoneCardBindingW600dpPortImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    public ViewSelectOldPhoneCardBindingW600dpPortImpl(DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // Argument order must match the base constructor; the two HarmonyOS slots passed as null
        // have no view in this layout.
        super(bindingComponent, root, 0,  (ConstraintLayout) bindings[2],
                (LinearLayout) bindings[6], (LinearLayout) bindings[8], (TextView) bindings[9], null,
                null, (LinearLayout) bindings[7], (LinearLayout) bindings[3]);
        rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's mapping tag, and setRootTag registers this binding on root.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // Requests an executeBindings pass after marking the binding dirty.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every variable id without keeping the value.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Reaching 0 here is the only way hasPendingBindings starts to return false.
            this.dirtyFlags = 0;
        }
    }
}
