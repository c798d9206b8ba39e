/*
 * Binds a progress-tips layout whose root panel holds a linear layout, with three item layouts
 * included inside that linear layout. The included bindings are kept in step with this binding.
 * The constructor maps the view tree into five slots, registers the three included bindings as
 * children and marks everything dirty. A change reported by one child sets its own bit in
 * mDirtyFlags. executeBindings clears those bits and runs the children's pending bindings. Flags
 * are read and written under the instance lock, while calls into the children happen outside it.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.backuprestore.R;

public class ViewDataProgressTipsBindingImpl extends ViewDataProgressTipsBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots are used: slot 0 is the root panel, slot 1 the linear layout, and slots 2 to
        // 4 the included item bindings. setIncludes(1, ...) places the three layouts inside the
        // view in slot 1. Its arrays pair each layout name with its slot and its layout resource,
        // position by position.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"item_complete_transfer_item", "item_complete_transfer_item", "item_complete_transfer_item_default"},
            new int[] {2, 3, 4},
            new int[] {R.layout.item_complete_transfer_item,
                R.layout.item_complete_transfer_item,
                R.layout.item_complete_transfer_item_default});
        // Null means no extra views are looked up by ID, so only tagged views and the includes
        // above fill the slots.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView1;

    public ViewDataProgressTipsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns a five-element array laid out as
        // sIncludes describes. The second constructor then casts each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public ViewDataProgressTipsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 3 covers the three included bindings, which report changes as
        // local field ids 0 to 2. The casts depend on the slot order set in the static block. For
        // example, slot 4 must be the default item binding, so reordering setIncludes would break
        // these casts.
        super(bindingComponent, root, 3
            , (com.oplus.backuprestore.databinding.ItemCompleteTransferItemDefaultBinding) bindings[4]
            , (com.oplus.backuprestore.databinding.ItemCompleteTransferItemBinding) bindings[3]
            , (com.garberex.appcompat.grid.COUIPercentWidthLinearLayout) bindings[0]
            , (com.oplus.backuprestore.databinding.ItemCompleteTransferItemBinding) bindings[2]
            );
        // setContainedBinding makes this object the parent of an included binding, so that child's
        // rebind requests are routed through this binding.
        setContainedBinding(this.defaultGuideView);
        setContainedBinding(this.logoutOplusAccountGuideView);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        // Clears the tag that mapBindings used to find this view once the view has been captured.
        this.mboundView1.setTag(null);
        this.transferResultPanel.setTag(null);
        setContainedBinding(this.walletCardDataGuideView);

        // Stores this binding on the root view so it can be found from the view. invalidateAll
        // then schedules the first bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending per-child bits are replaced by the
                // single full-refresh bit 0x8. The children are then invalidated on their own.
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
            // Own flags are checked under the lock. Children are asked only when this binding is
            // clean, and the first child with pending work ends the search.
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
        // The layout declares no variables; any id is answered with true and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The owner is passed on to each included binding so all of them follow the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        walletCardDataGuideView.setLifecycleOwner(lifecycleOwner);
        logoutOplusAccountGuideView.setLifecycleOwner(lifecycleOwner);
        defaultGuideView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the default item, 1 the logout item and 2 the wallet item. Any other
        // id returns false, so no rebind is requested.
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
    public final boolean onChangeDefaultItem(ItemCompleteTransferItemDefaultBinding DefaultGuideView, int fieldId) {
        // Only field id 0 of the child counts as a change. It sets bit 0x1 and returns true so a
        // rebind follows; any other id leaves the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeLogoutItem(ItemCompleteTransferItemBinding LogoutOplusAccountGuideView, int fieldId) {
        // Same rule for bit 0x2. Right after construction, 0x8 becomes 0x8 | 0x2 = 0xA.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeWalletItem(ItemCompleteTransferItemBinding WalletCardDataGuideView, int fieldId) {
        // Same rule for bit 0x4. After a wallet change and a logout change, the flags read 0x8 |
        // 0x2 | 0x4 = 0xE.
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
            // All bits are cleared before the children run, because this binding sets no view
            // values itself. Its whole job is to flush each included binding, in wallet, logout,
            // default order.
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
