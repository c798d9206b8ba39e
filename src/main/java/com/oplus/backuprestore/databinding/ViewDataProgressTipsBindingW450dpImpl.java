/*
 * Binds a progress-tips layout whose root panel directly includes three item layouts, and keeps
 * those included bindings in step with this binding. The constructor maps the tree into four
 * slots, registers the three children and marks everything dirty. Each child change sets one bit
 * in mDirtyFlags. executeBindings clears the bits and runs the children's pending bindings. The
 * flag state is guarded by the instance lock, while child calls run outside it.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.backuprestore.R;

public class ViewDataProgressTipsBindingW450dpImpl extends ViewDataProgressTipsBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four slots are used: slot 0 is the root panel and slots 1 to 3 the included bindings.
        // setIncludes(0, ...) places the three layouts directly inside the root. Its arrays pair
        // each layout name with its slot and its resource, position by position.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"item_complete_transfer_item", "item_complete_transfer_item", "item_complete_transfer_item_default"},
            new int[] {1, 2, 3},
            new int[] {R.layout.item_complete_transfer_item,
                R.layout.item_complete_transfer_item,
                R.layout.item_complete_transfer_item_default});
        // Null means no views are looked up by ID; only the root and the includes fill slots.
        sViewsWithIds = null;
    }

    public ViewDataProgressTipsBindingW450dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns a four-element array indexed as the static block describes, and the
        // next constructor casts from it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public ViewDataProgressTipsBindingW450dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 3 covers the three children, which report changes as ids 0 to
        // 2. The casts follow the slot order from setIncludes: slot 3 is the default item binding,
        // and slots 1 and 2 are the other two item bindings.
        super(bindingComponent, root, 3
            , (com.oplus.backuprestore.databinding.ItemCompleteTransferItemDefaultBinding) bindings[3]
            , (com.oplus.backuprestore.databinding.ItemCompleteTransferItemBinding) bindings[2]
            , (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[0]
            , (com.oplus.backuprestore.databinding.ItemCompleteTransferItemBinding) bindings[1]
            );
        // Registering each child with setContainedBinding routes its rebind requests through this
        // binding.
        setContainedBinding(this.defaultGuideView);
        setContainedBinding(this.logoutOplusAccountGuideView);
        // Clears the tag mapBindings used to locate the root panel.
        this.transferResultPanel.setTag(null);
        setContainedBinding(this.walletCardDataGuideView);

        // The root view keeps a reference to this binding, and invalidateAll queues the first
        // bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This overwrites the flags instead of ORing them, so the single bit 0x8 replaces
                // any per-child bits before each child is invalidated.
                mDirtyFlags = 0x8L;
        }
        walletCardDataGuideView.invalidateAll();
        logoutOplusAccountGuideView.invalidateAll();
        defaultGuideView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A non-zero own value answers at once under the lock. Otherwise each child is asked
            // in turn, outside the lock.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (walletCardDataGuideView.hasPendingBindings()) {
            return true;
        }
        if (logoutOplusAccountGuideView.hasPendingBindings()) {
            return true;
        }
        if (defaultGuideView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist for this layout, so every id is reported as handled without storing
        // anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The lifecycle owner is shared with all three included bindings.
        super.setLifecycleOwner(lifecycleOwner);
        walletCardDataGuideView.setLifecycleOwner(lifecycleOwner);
        logoutOplusAccountGuideView.setLifecycleOwner(lifecycleOwner);
        defaultGuideView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0, 1 and 2 select the default, logout and wallet handlers. Anything else returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeDefaultItem((com.oplus.backuprestore.databinding.ItemCompleteTransferItemDefaultBinding) object, fieldId);
            case 1 :
                return onChangeLogoutItem((com.oplus.backuprestore.databinding.ItemCompleteTransferItemBinding) object, fieldId);
            case 2 :
                return onChangeWalletItem((com.oplus.backuprestore.databinding.ItemCompleteTransferItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDefaultItem(ItemCompleteTransferItemDefaultBinding DefaultGuideView, int fieldId) {
        // Field id 0 sets bit 0x1 and returns true to request a rebind. Other ids change nothing
        // and return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLogoutItem(ItemCompleteTransferItemBinding LogoutOplusAccountGuideView, int fieldId) {
        // Field id 0 sets bit 0x2. For example, 0x8 after construction becomes 0xA.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWalletItem(ItemCompleteTransferItemBinding WalletCardDataGuideView, int fieldId) {
        // Field id 0 sets bit 0x4. For example, 0xA becomes 0xE.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the only local work. The rest is flushing each child's pending
            // bindings, in wallet, logout, default order.
            mDirtyFlags = 0;
        }
        com.oplus.backuprestore.databinding.ItemCompleteTransferItemBinding.executeBindingsOn(walletCardDataGuideView);
        com.oplus.backuprestore.databinding.ItemCompleteTransferItemBinding.executeBindingsOn(logoutOplusAccountGuideView);
        com.oplus.backuprestore.databinding.ItemCompleteTransferItemDefaultBinding.executeBindingsOn(defaultGuideView);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): DefaultGuide
        flag 1 (0x2L): LogoutOplusAccountGuide
        flag 2 (0x4L): WalletCardDataGuide
        flag 3 (0x8L): invalidateAll
    flag mapping end*/
}
