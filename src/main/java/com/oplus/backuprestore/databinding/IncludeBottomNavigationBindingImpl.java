/*
 * Connects the include_bottom_navigation view tree to a left button, a right button and their
 * container in its abstract binding, with no variables to bind. mapBindings fills a three-slot
 * array: slot 0 is the root container, and viewIdMap places the left and right buttons in slots 1
 * and 2. The second constructor reorders those slots into the superclass parameter order.
 * dirtyFlags, read and written under the instance lock, is set by invalidateAll and cleared by
 * executeBindings.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.button.COUIButtonLayout;
import com.oplus.backuprestore.R;

public class IncludeBottomNavigationBindingImpl extends IncludeBottomNavigationBinding  {

    @Nullable
    public static final IncludedLayouts includedLayouts = null;

    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.btn_bottom_control_left, 1);
        viewIdMap.put(R.id.btn_bottom_control_right, 2);
    }

    public long dirtyFlags = -1;

    /**
     * Constructor.
     *
     * @param bindingComponent the bind component.
     * @param root the view root.
     */
    public IncludeBottomNavigationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 covers the root in slot 0 plus the two mapped buttons, so a new id needs a
        // larger count.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap));
    }

    /**
     * Constructor.
     *
     * @param bindingComponent the bind component.
     * @param root the view root.
     * @param bindings views from components.
     */
    public IncludeBottomNavigationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the buttons first and the container last, so the order runs slot 1
        // (left), slot 2 (right), then slot 0 (the root) as bottomControl.
        super(bindingComponent, root, 0, (COUIButton) bindings[1]
                , (COUIButton) bindings[2]
                , (COUIButtonLayout) bindings[0]);
        // bottomControl is the root view, so its tag is cleared before setRootTag records this
        // binding on it.
        this.bottomControl.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        // Requests a rebind after setting dirtyFlags to 1, so hasPendingBindings returns true
        // until executeBindings runs.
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
        // Returns true for every variableId without storing anything.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no field change is ever reported as dirtying the binding.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0x0L;
        }
    }
}
