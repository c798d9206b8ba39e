/*
 * Binds the wide-landscape variant of the select-old-phone card layout. The two-argument
 * constructor walks the inflated view tree with mapBindings into an 11-slot array, where slot 0 is
 * the root and the rest follow the sViewsWithIds table, then passes the needed views to the base
 * binding. The layout has no variables and no observed fields, so binding comes down to tracking
 * dirtyFlags: invalidateAll sets it and executeBindings clears it, both under the object's lock.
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

public class ViewSelectOldPhoneCardBindingSw680dpW840dpLandImpl extends ViewSelectOldPhoneCardBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot, 1 through 10, so mapBindings needs 11 slots once the root at
     * slot 0 is counted.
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
     * Starts at -1, so hasPendingBindings is true before the first invalidateAll. 1 means a rebind
     * is pending and 0 means the views are up to date.
     */
    public long dirtyFlags = -1;

    public ViewSelectOldPhoneCardBindingSw680dpW840dpLandImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    public ViewSelectOldPhoneCardBindingSw680dpW840dpLandImpl(DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // Argument order must match the base constructor; bindings indices follow the
        // sViewsWithIds table, and the two HarmonyOS slots passed as null have no view in this layout.
        super(bindingComponent, root, 0,  (ConstraintLayout) bindings[2],
                (LinearLayout) bindings[6], (LinearLayout) bindings[8], (TextView) bindings[9], null,
                null, (LinearLayout) bindings[7], (LinearLayout) bindings[3]);
        rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root layout's tag left over from mapping, then setRootTag ties this binding
        // to root so it can be looked up from that view.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // Schedules executeBindings, which brings dirtyFlags back to 0.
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
        // Accepts any variable id and stores nothing, because the layout declares no variables.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
