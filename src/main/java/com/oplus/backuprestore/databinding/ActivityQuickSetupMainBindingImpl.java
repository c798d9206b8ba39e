/*
 * Concrete binding for the quick setup main layout. It locates every view once, wires in the two
 * included child bindings, and keeps a dirty-flag word that decides when bindings must run again.
 * The static tables tell the runtime which array slot receives each tagged view, included layout
 * and id-bearing view, and the constructor reads those slots back. The layout declares no
 * variables of its own, so invalidation, pending checks, the lifecycle owner and execution are all
 * forwarded to both children.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.backuprestore.R;

public class ActivityQuickSetupMainBindingImpl extends ActivityQuickSetupMainBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // There are twelve slots in all: 0 to 2 for tagged layouts, 3 and 4 for the two included
        // bindings, and 5 to 11 for views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // The layout in slot 1 holds the data migration include, whose binding goes to slot 3.
        // Slot 2 likewise holds the progress bar include, whose binding goes to slot 4.
        sIncludes.setIncludes(1, 
            new String[] {"include_data_migration"},
            new int[] {3},
            new int[] {R.layout.include_data_migration});
        sIncludes.setIncludes(2, 
            new String[] {"progress_bar_view"},
            new int[] {4},
            new int[] {R.layout.progress_bar_view});
        // Maps each view id to the array slot where mapBindings places it, e.g. the skip button
        // goes to slot 11.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.title_anim_view, 6);
        sViewsWithIds.put(R.id.tv_title, 7);
        sViewsWithIds.put(R.id.percent_layout, 8);
        sViewsWithIds.put(R.id.list_layout, 9);
        sViewsWithIds.put(R.id.button_layout, 10);
        sViewsWithIds.put(R.id.btn_bottom_skip, 11);
    }
    // views
    @NonNull
    public final LinearLayout mboundView0;
    @NonNull
    public final LinearLayout mboundView1;

    public ActivityQuickSetupMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills the array that the other constructor
        // unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public ActivityQuickSetupMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The field count of 2 matches the two child bindings handled in onFieldChange. Each slot
        // index must match the tables above, or a cast fails during construction.
        super(bindingComponent, root, 2
            , (COUIButton) bindings[11]
            , (LinearLayout) bindings[10]
            , (IncludeDataMigrationBinding) bindings[3]
            , (NestedScrollView) bindings[9]
            , (COUIPercentWidthLinearLayout) bindings[8]
            , (ProgressBarViewBinding) bindings[4]
            , (LinearLayout) bindings[2]
            , (EffectiveAnimationView) bindings[6]
            , (COUIToolbar) bindings[5]
            , (TextView) bindings[7]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the tags on these layouts removes the markers that mapBindings used to find
        // them.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.progressLayout.setTag(null);
        // Registering the includes as contained makes them children of this binding, so rebinds
        // and lifecycle changes reach them.
        setContainedBinding(this.includeDataMigration);
        setContainedBinding(this.progressBarView);
        // Stores this binding on the root view, so later bind calls on that view return it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is the "any" flag. The assignment replaces earlier bits rather than
                // adding to them.
                mDirtyFlags = 0x4L;
        }
        includeDataMigration.invalidateAll();
        progressBarView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is due, even if both children are idle.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeDataMigration.hasPendingBindings()) {
            return true;
        }
        if (progressBarView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout declares no variables, so nothing is stored and true is returned for every
        // id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includeDataMigration.setLifecycleOwner(lifecycleOwner);
        progressBarView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the progress bar binding and local field 1 is the data migration
        // binding.
        switch (localFieldId) {
            case 0 :
                return onChangeProgressBarView((ProgressBarViewBinding) object, fieldId);
            case 1 :
                return onChangeIncludeDataMigration((IncludeDataMigrationBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeProgressBarView(ProgressBarViewBinding ProgressBarView, int fieldId) {
        // Only field id 0 marks this layout dirty. For example, a change reported by the progress
        // bar child sets bit 0x1 and returns true, which requests a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeIncludeDataMigration(IncludeDataMigrationBinding IncludeDataMigration, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the children run, so a change that arrives during
            // execution sets them again instead of being lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(includeDataMigration);
        executeBindingsOn(progressBarView);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): progressBarView
        flag 1 (0x2L): includeDataMigration
        flag 2 (0x4L): any
    */
}
