/*
 * Concrete binding for the fast-transmission preparation layout, with four slots for the root, the
 * included hot-tips binding and two titles. A two-bit mask records pending work: 0x1 for a change
 * reported by the include and 0x2 for a full invalidation. executeBindings clears the mask and
 * forwards to the include. The layout has no expressions of its own, so a rebind only runs the
 * hot-tips binding.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.oplus.backuprestore.R;

public class PrepareFastTransmissionLayoutBindingImpl extends PrepareFastTransmissionLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    static {
        // Slot 0 is the root and slot 1 the hot-tips include. Slots 2 and 3 come from viewIdMap
        // below.
        includedLayouts = new ViewDataBinding.IncludedLayouts(4);
        includedLayouts.setIncludes(0, new String[]{"item_hot_tips"}, new int[]{1}, new int[]{R.layout.item_hot_tips});
    }

    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // These slots must match the constructor's casts: main title in slot 2, sub title in slot
        // 3.
        viewIdMap.put(R.id.prepare_fast_transmission_main_title, 2);
        viewIdMap.put(R.id.prepare_fast_transmission_sub_title, 3);
    }

    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Starts at -1 until the constructor's invalidateAll sets it to 0x2.
     */
    public long mDirtyFlags = -1L;

    public PrepareFastTransmissionLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap));
    }
    public PrepareFastTransmissionLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, matching the single onFieldChange case for the include.
        super(bindingComponent, root, 1
                , (ItemHotTipsBinding) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
            );
        // Registers the include as a child of this binding before the root is tagged and the first
        // rebind is requested.
        setContainedBinding(this.itemHotTips);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with the full-invalidation bit, then cascades to the
                // include and requests a rebind.
                mDirtyFlags = 0x2L;
        }
        itemHotTips.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own bits are checked under the lock, and the include is checked after it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (itemHotTips.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemHotTips((ItemHotTipsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemHotTips(ItemHotTipsBinding ItemHotTips, int fieldId) {
        // Field id 0 sets bit 0x1, so a mask of 0x2 becomes 0x3. Other field ids are ignored and
        // return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        itemHotTips.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Cleared first, so changes raised while the include executes are kept.
            mDirtyFlags = 0;
        }
        executeBindingsOn(itemHotTips);
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): itemHotTips
        flag 1 (0x2L): null
    flag mapping end*/
}
