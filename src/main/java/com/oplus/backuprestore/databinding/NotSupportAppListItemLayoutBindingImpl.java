/*
 * Concrete binding that maps the five slots of a list item layout, passes four views to its parent
 * and keeps the RelativeLayout root, with no variables and no observed fields. Its dirty-flag
 * handling is minimal: invalidateAll sets one bit and requests a rebind, hasPendingBindings
 * reports whether that bit is set, and executeBindings just clears it, since there is nothing to
 * bind.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.backuprestore.R;

public class NotSupportAppListItemLayoutBindingImpl extends NotSupportAppListItemLayoutBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 4 come from these ids; slot 0 is the root, for a total of 5 as passed to
        // mapBindings.
        sViewsWithIds.put(R.id.item_background_view, 1);
        sViewsWithIds.put(R.id.list_item, 2);
        sViewsWithIds.put(R.id.not_support_item_icon, 3);
        sViewsWithIds.put(R.id.not_support_item_title, 4);
    }
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public NotSupportAppListItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public NotSupportAppListItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 because onFieldChange observes nothing.
        super(bindingComponent, root, 0
            , (com.oplus.foundation.activity.view.CardSelectedItemView) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag once mapping has used it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit replaces the initial all-ones value; it stays set until
                // executeBindings clears it.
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
        // Returns true for any id and stores nothing, since the class has no variable field to
        // set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change ever asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole update, so hasPendingBindings turns false after the
            // next pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
