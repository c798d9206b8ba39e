/*
 * Concrete binding for the quick-setup confirm layout: it locates eight views, passes seven to the
 * parent's fields and keeps the root as rootLayout. The layout has no includes, variables or
 * observed fields. Dirty tracking is therefore just mDirtyFlags, set by invalidateAll and zeroed
 * by executeBindings, which has nothing else to do.
 */
package com.oplus.backuprestore.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.backuprestore.R;

public class QuickSetupConfirmFragmentBindingImpl extends QuickSetupConfirmFragmentBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings gets null here.
        sIncludes = null;
        // Slot 0 is the root and slots 1 to 7 come from these ids; for example
        // include_bottom_confirm fills slot 7, a FrameLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.confirm_title, 2);
        sViewsWithIds.put(R.id.percent_layout, 3);
        sViewsWithIds.put(R.id.quick_setup_main_description_img, 4);
        sViewsWithIds.put(R.id.pair_code, 5);
        sViewsWithIds.put(R.id.description, 6);
        sViewsWithIds.put(R.id.include_bottom_confirm, 7);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    public QuickSetupConfirmFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public QuickSetupConfirmFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Zero local field slots, matching onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (com.garberex.appcompat.toolbar.COUIToolbar) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that was used to find the root during mapping.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is the only flag, and any nonzero value makes hasPendingBindings report
                // true.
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
            // No variables exist, so any id is accepted and nothing is stored.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change can mark this binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
