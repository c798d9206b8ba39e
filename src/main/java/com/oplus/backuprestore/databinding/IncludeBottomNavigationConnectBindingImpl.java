/*
 * Connects the include_bottom_navigation_connect view tree to a single bottom button and its
 * container in its abstract binding, with no variables to bind. mapBindings fills a two-slot
 * array: slot 0 is the root LinearLayout, and viewIdMap places the button in slot 1. The second
 * constructor casts both slots into the superclass fields. dirtyFlags is set by invalidateAll and
 * cleared by executeBindings, each under the instance lock.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.oplus.backuprestore.R;

public class IncludeBottomNavigationConnectBindingImpl extends IncludeBottomNavigationConnectBinding  {

    @Nullable
    public static final IncludedLayouts includedLayouts = null;

    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Slot 0 belongs to the root, so the only mapped id takes slot 1.
        viewIdMap.put(R.id.btn_bottom_control_only_one, 1);
    }

    public long dirtyFlags = -1;

    /**
     * Constructor.
     *
     * @param bindingComponent the bind component.
     * @param root the view root.
     */
    public IncludeBottomNavigationConnectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 2 covers the root slot and the single button slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewIdMap));
    }

    /**
     * Constructor.
     *
     * @param bindingComponent the bind component.
     * @param root the view root.
     * @param bindings views from components.
     */
    public IncludeBottomNavigationConnectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root in slot 0 must be a LinearLayout, because it becomes bottomControl through this
        // cast.
        super(bindingComponent, root, 0, (COUIButton) bindings[1]
                , (LinearLayout) bindings[0]);
        // Because bottomControl is the root view, this clears the root's tag before setRootTag
        // records this binding on it.
        this.bottomControl.setTag(null);
        setRootTag(root);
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
            // A nonzero dirtyFlags, such as the 1 left by invalidateAll, means a rebind is still
            // pending.
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0x0L;
        }
    }
}
