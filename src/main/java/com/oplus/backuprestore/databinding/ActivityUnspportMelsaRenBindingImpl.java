/*
 * Concrete binding for the same layout. The static tables tell ViewDataBinding.mapBindings which
 * of nine array slots each view lands in, and the constructor casts those slots into the parent's
 * fields. The app-bar binding included at slot 1 is kept as a child. With no variables or observed
 * fields, the dirty flag only records whether a rebind was requested, and invalidate, lifecycle
 * owner and execution are all forwarded to the child.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.coloros.backuprestore.R;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.expandable.COUIExpandableRecyclerView;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public class ActivityUnspportMelsaRenBindingImpl extends ActivityUnspportMelsaRenBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(9);
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * All bits are set only until the constructor's invalidateAll replaces them with 1.
     */
    public long mDirtyFlags = -1L;
    @Nullable
    public final AppbarWithDividerLayoutBinding mboundView1;

    static {
        // Under the root (index 0), the include tagged "appbar_with_divider_layout" goes to slot 1
        // and is inflated from appbar_with_divider_layout.
        includedLayouts.setIncludes(0, new String[]{"appbar_with_divider_layout"}, new int[]{1}, new int[]{R.layout.appbar_with_divider_layout});
        // Slot numbers must match the constructor's casts; for example, bottom_divider is slot 4
        // and becomes bottomDivider there.
        viewIdMap.put(com.oplus.backuprestore.R.id.unSupportRecyclerView_parent, 2);
        viewIdMap.put(com.oplus.backuprestore.R.id.unSupportRecyclerView, 3);
        viewIdMap.put(com.oplus.backuprestore.R.id.bottom_divider, 4);
        viewIdMap.put(com.oplus.backuprestore.R.id.bottom_layout, 5);
        viewIdMap.put(com.oplus.backuprestore.R.id.check_box, 6);
        viewIdMap.put(com.oplus.backuprestore.R.id.bottom_tips, 7);
        viewIdMap.put(com.oplus.backuprestore.R.id.btn_start, 8);
    }

    public ActivityUnspportMelsaRenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 9 must cover the highest slot used (8); a larger index would fall outside the
        // array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts, viewIdMap));
    }

    public ActivityUnspportMelsaRenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (View) bindings[4], (ConstraintLayout) bindings[5], (TextView) bindings[7], (COUIButton) bindings[8], (COUICheckBox) bindings[6], (ConstraintLayout) bindings[0], (COUIExpandableRecyclerView) bindings[3], (COUIPercentWidthConstraintLayout) bindings[2]);
        // Clears the tag the layout puts on its root container; setRootTag below then records this
        // binding on root.
        this.containerLayout.setTag(null);
        this.mboundView1 = (AppbarWithDividerLayoutBinding) bindings[1];
        // Registers the include as a contained binding of this one.
        setContainedBinding(this.mboundView1);
        setRootTag(root);
        // Sets the dirty flag and schedules the first rebind so the child is bound without an
        // explicit call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag this binding uses.
            this.mDirtyFlags = 1L;
        }
        // The child is invalidated too, so both rebind in the same pass.
        this.mboundView1.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending if either this binding or the included one is dirty.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable is stored; any id is reported as accepted.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.mboundView1.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, a field change never triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Flags are cleared before the child runs, so a request made during execution marks
            // this binding dirty again.
            this.mDirtyFlags = 0L;
        }
        // Runs the included binding's pending bindings in this pass.
        ViewDataBinding.executeBindingsOn(this.mboundView1);
    }
}
