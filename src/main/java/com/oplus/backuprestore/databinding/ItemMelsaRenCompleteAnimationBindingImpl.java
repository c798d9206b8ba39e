/*
 * Implements the animation item binding. The constructor collects the root FrameLayout and the
 * Lottie view into a two-slot bindings array, attaches itself to the root and schedules a first
 * rebind. Because no variables are bound, mDirtyFlags only records whether a rebind is pending,
 * and executeBindings clears it without touching any view.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public class ItemMelsaRenCompleteAnimationBindingImpl extends ItemMelsaRenCompleteAnimationBinding  {

            
            

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is taken by the root, so the Lottie view's id maps to slot 1. That is why
        // mapBindings is asked for 2 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.complete_anim_lottie, 1);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout rootLayout;

    public ItemMelsaRenCompleteAnimationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree once and returns an array indexed by the slots in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public ItemMelsaRenCompleteAnimationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[1]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clearing the root's tag after mapping means the tag is not left on the view once the
        // binding is attached.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view, so binding lookups done later on that view return
        // this instance rather than creating a new one.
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
            // This reports true before the first executeBindings, because mDirtyFlags starts with
            // every bit set. After executeBindings sets it to zero, it reports false until
            // invalidateAll sets bit 0x1 again.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There is no variable to store, so the value is ignored and true is returned for every
        // id.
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
