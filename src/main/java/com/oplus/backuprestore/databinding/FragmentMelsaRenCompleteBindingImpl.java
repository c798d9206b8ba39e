/*
 * Fills the abstract binding's fields by scanning the inflated tree once and picking views out by
 * id. sViewsWithIds gives each id its own slot in an eleven-entry array, with slot 0 holding the
 * root, and the second constructor casts each slot into the matching field. There are no variables
 * and no observed fields, so the dirty-flag methods only record whether a rebind was requested,
 * and executeBindings just clears that record.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public class FragmentMelsaRenCompleteBindingImpl extends FragmentMelsaRenCompleteBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    @NonNull
    public final android.widget.FrameLayout mboundView0;

    static {
        sIncludes = null;
        // Each value is a position in the array that mapBindings returns. Values must be unique
        // and below 11, and the constructor reads the slots back by the same numbers.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.complete_flip_background, 1);
        sViewsWithIds.put(R.id.complete_recycler_view_parent, 2);
        sViewsWithIds.put(R.id.phone_clone_complete_item_list, 3);
        sViewsWithIds.put(R.id.complete_float_background, 4);
        sViewsWithIds.put(R.id.complete_float_corner, 5);
        sViewsWithIds.put(R.id.complete_summary_float, 6);
        sViewsWithIds.put(R.id.phone_clone_complete_summary_title_float, 7);
        sViewsWithIds.put(R.id.phone_clone_complete_summary_subtitle_float, 8);
        sViewsWithIds.put(R.id.bottom_divider, 9);
        sViewsWithIds.put(R.id.phone_clone_complete_btn, 10);
    }

    public FragmentMelsaRenCompleteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 11 is the slot count: the root at 0 plus the ten ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public FragmentMelsaRenCompleteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. Slots are passed in the parent's parameter
        // order, not in slot order; for example slot 9 (bottom_divider) comes first.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[9]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[4]
            , (com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout) bindings[5]
            , (com.garberex.appcompat.grid.COUIPercentWidthFrameLayout) bindings[2]
            , (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[6]
            , (com.garberex.appcompat.button.COUIButton) bindings[10]
            , (androidx.recyclerview.widget.COUIRecyclerView) bindings[3]
            , (com.garberex.appcompat.textview.COUITextView) bindings[8]
            , (com.garberex.appcompat.textview.COUITextView) bindings[7]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clearing the root's tag and then calling setRootTag ties the root view to this binding,
        // so a later lookup on that view returns this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Requesting a rebind from the constructor makes the first pending-bindings pass run
        // executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this class ever sets, and it means that a full rebind was
                // asked for.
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
            // This class has no variable fields, so nothing is stored, and the result is true for
            // every id.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so clearing the flags is the whole rebind.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set, but the invalidateAll call in the constructor replaces the value
     * with 0x1 before the constructor returns.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
}
