/*
 * Connects the inflated fragment_sync_basic_data view tree to the typed view fields of its
 * abstract binding; there are no variables or expressions to evaluate. The first constructor has
 * ViewDataBinding.mapBindings walk the tree and fill a nine-slot array using viewIndexMap. The
 * second constructor casts each slot to its view type and hands the views to the superclass.
 * dirtyFlags is shared by invalidateAll, hasPendingBindings and executeBindings under the instance
 * lock: a rebind request sets it and executing the bindings clears it.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.backuprestore.R;

/**
 * DataBining Implementation for {@link com.oplus.backuprestore.databinding.FragmentSyncBasicDataBinding}.
 */
public class FragmentSyncBasicDataBindingImpl extends FragmentSyncBasicDataBinding {
    @Nullable
    public static final IncludedLayouts includedLayouts = null;

    @Nullable
    public static final SparseIntArray viewIndexMap = new SparseIntArray();

    static {
        // Slots start at 1 because slot 0 of the bindings array holds the root view, which is not
        // looked up by id here, so slots 0 to 8 fill the nine-slot array.
        viewIndexMap.put(R.id.toolbar, 1);
        viewIndexMap.put(R.id.basic_data_title, 2);
        viewIndexMap.put(R.id.percent_layout, 3);
        viewIndexMap.put(R.id.basic_sync_guide_view, 4);
        viewIndexMap.put(R.id.basic_anim_view, 5);
        viewIndexMap.put(R.id.basic_sync_tips, 6);
        viewIndexMap.put(R.id.rl_bottom_control, 7);
        viewIndexMap.put(R.id.btn_cancel, 8);
    }

    @NonNull
    public final LinearLayout rootLayout;

    /**
     * hasPendingBindings treats any nonzero value as pending. The constructor replaces this
     * initial -1 with 1 through invalidateAll.
     */
    public long dirtyFlags = -1;

    /**
     * Constructor.
     *
     * @param bindingComponent the bind component.
     * @param root the view root.
     */
    public FragmentSyncBasicDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 9 must be at least the highest slot in viewIndexMap plus one, so a new view id
        // needs it raised or its slot falls outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, FragmentSyncBasicDataBindingImpl.includedLayouts, FragmentSyncBasicDataBindingImpl.viewIndexMap));
    }

    /**
     * Constructor.
     *
     * @param bindingComponent the bind component.
     * @param root the view root.
     * @param bindings views from components.
     */
    public FragmentSyncBasicDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. For example, slot 5,
        // the Lottie view, is the first view argument, and slot 1, the toolbar, is the last.
        super(bindingComponent, root, 0
            , (LottieAnimationView) bindings[5]
            , (TextView) bindings[2]
            , (RelativeLayout) bindings[4]
            , (TextView) bindings[6]
            , (COUIButton) bindings[8]
            , (COUIPercentWidthConstraintLayout) bindings[3]
            , (LinearLayout) bindings[7]
            , (COUIToolbar) bindings[1]
        );
        // The root is reached only through slot 0. Its tag is cleared before setRootTag records
        // this binding on the root view.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and schedules a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variableId, and the value is never stored.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since a local field count of 0 is passed up, so no
        // change marks the binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only the flag is reset; there is nothing to apply to the views.
            dirtyFlags = 0x0L;
        }
    }
}
