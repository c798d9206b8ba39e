/*
 * Concrete binding for the rest screen layout, whose parent class receives sixteen id'd views plus
 * the root ConstraintLayout. The static table gives each id a slot from 1 to 16, mapBindings fills
 * a seventeen-slot array from the inflated tree, and the constructor casts each slot in the
 * parent's parameter order. The layout has no variables, so the dirty flag only marks a pending
 * first bind. invalidateAll sets that flag, requestRebind schedules executeBindings, and
 * executeBindings clears it.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.backuprestore.R;
import com.oplus.melsaren.widget.CircleProgressView;

public class ActivityMelsaRenRestBindingImpl extends ActivityMelsaRenRestBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The layout has no include tags, so nothing is nested.
        sIncludes = null;
        // Slot numbers here must match the indices cast in the constructor, or a view lands in the
        // wrong field or fails the cast.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rest_main_title, 1);
        sViewsWithIds.put(R.id.circle_body, 2);
        sViewsWithIds.put(R.id.circle_progress, 3);
        sViewsWithIds.put(R.id.speed_level_icon, 4);
        sViewsWithIds.put(R.id.top_title, 5);
        sViewsWithIds.put(R.id.head_progress_layout, 6);
        sViewsWithIds.put(R.id.head_progress_num, 7);
        sViewsWithIds.put(R.id.head_progress_unit, 8);
        sViewsWithIds.put(R.id.rest_remain_time_text, 9);
        sViewsWithIds.put(R.id.footer, 10);
        sViewsWithIds.put(R.id.foot_tips, 11);
        sViewsWithIds.put(R.id.footer_new, 12);
        sViewsWithIds.put(R.id.check_box, 13);
        sViewsWithIds.put(R.id.bottom_tips, 14);
        sViewsWithIds.put(R.id.button_layout, 15);
        sViewsWithIds.put(R.id.btn_both_stop, 16);
    }

    /**
     * Starts at -1 so the binding reports pending work until invalidateAll sets it to bit 0.
     */
    public long mDirtyFlags = -1L;

    public ActivityMelsaRenRestBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots: the root in slot 0 and sixteen id'd views in slots 1 to 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    public ActivityMelsaRenRestBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the parent's parameters: bottom_tips (slot 14) comes first, then
        // btn_both_stop (16) and button_layout (15), and the root ConstraintLayout from slot 0 is
        // passed sixteenth.
        super(bindingComponent, root, 0
            , (TextView) bindings[14]
            , (COUIButton) bindings[16]
            , (LinearLayout) bindings[15]
            , (COUICheckBox) bindings[13]
            , (RelativeLayout) bindings[2]
            , (CircleProgressView) bindings[3]
            , (TextView) bindings[11]
            , (LinearLayout) bindings[10]
            , (LinearLayout) bindings[12]
            , (RelativeLayout) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[1]
            , (TextView) bindings[9]
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[4]
            , (TextView) bindings[5]
            );
        // Clears the view tag on restBackground once lookup is finished.
        this.restBackground.setTag(null);
        // Stores this binding on root so a later bind call on that view finds it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked so the flag write is consistent with the reads in hasPendingBindings and the
        // reset in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings rather than running it now.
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
        // Returns true for any id but stores nothing, since no variables exist.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so changes never trigger a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // There are no expressions to run, so clearing the flags completes the bind.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
