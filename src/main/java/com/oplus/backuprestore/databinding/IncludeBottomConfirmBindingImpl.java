/*
 * Connects the include_bottom_confirm view tree to the cancel button, the submit button and their
 * container in its abstract binding, with no variables to bind. mapBindings fills a three-slot
 * array in which slot 0 is the root view and viewIdMap places the cancel and submit buttons in
 * slots 1 and 2. The second constructor casts these slots into the superclass fields. dirtyFlags,
 * guarded by the instance lock, is set by invalidateAll and cleared by executeBindings.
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

public class IncludeBottomConfirmBindingImpl extends IncludeBottomConfirmBinding {

    @Nullable
    public static final IncludedLayouts includedLayouts = null;

    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slot 0 stays free for the root view, so the mapped ids start at 1.
        viewIdMap.put(R.id.confirm_cancel_button, 1);
        viewIdMap.put(R.id.confirm_submit_button, 2);
    }

    public long dirtyFlags = -1;

    /**
     * Constructor.
     *
     * @param bindingComponent the bind component.
     * @param root the view root.
     */
    public IncludeBottomConfirmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots, one more than the highest index in viewIdMap; adding an id means raising
        // this count.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap));
    }

    /**
     * Constructor.
     *
     * @param bindingComponent the bind component.
     * @param root the view root.
     * @param bindings views from components.
     */
    public IncludeBottomConfirmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root in slot 0 is cast to COUIButtonLayout and becomes buttonGroup, so the layout's
        // root must be that type or the cast fails.
        super(bindingComponent, root, 0, (COUIButtonLayout) bindings[0]
                , (COUIButton) bindings[1]
                , (COUIButton) bindings[2]);
        // buttonGroup is the root view here, so this clears the root's tag before setRootTag
        // records this binding on it.
        this.buttonGroup.setTag(null);
        setRootTag(root);
        // Sets dirtyFlags to 1 and requests a rebind, which executeBindings later clears.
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
        // Accepts any variableId and keeps no value.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind; no view is changed.
            dirtyFlags = 0x0L;
        }
    }
}
