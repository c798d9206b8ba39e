/*
 * Binds the wallet shift result screen and forwards its binding lifecycle to four nested bindings:
 * the app bar and the fail, unsupported and success lists. Slots for the nine views come from two
 * static tables: includes under the root and under the LinearLayout, and ids for the loading,
 * load-failure and scroll views. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each act on this binding and then on every nested one. A change in a child
 * reaches the parent through onFieldChange, sets one dirty bit, and is flushed when
 * executeBindings runs the children.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.coloros.backuprestore.R;

public class WalletDataShiftResultLayoutBindingImpl extends WalletDataShiftResultLayoutBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Size 9 matches the slot count given to mapBindings; under slot 0, the root, the app bar
        // include fills slot 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0
            , new String[] {"appbar_with_divider_transparent_layout"}
            , new int[] {4}
            , new int[] {R.layout.appbar_with_divider_transparent_layout});
        // Under slot 1, the LinearLayout, the three copies of wallet_result_item fill slots 5, 6
        // and 7 in layout order, which the constructor reads as failList, unSupportList and
        // successList respectively.
        sIncludes.setIncludes(1
            , new String[] {"wallet_result_item", "wallet_result_item", "wallet_result_item"}
            , new int[] {5, 6, 7}
            , new int[] {com.oplus.backuprestore.R.layout.wallet_result_item,
                com.oplus.backuprestore.R.layout.wallet_result_item,
                com.oplus.backuprestore.R.layout.wallet_result_item});
        // These views are found by id rather than as includes, taking slots 2, 3 and 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.loading_layout, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.wallet_result_load_fail, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.scroll_view, 8);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.LinearLayout mboundView1;

    public WalletDataShiftResultLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public WalletDataShiftResultLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the count of observed local fields and matches ids 0 to 3 handled in
        // onFieldChange.
        super(bindingComponent, root, 4
            , (com.oplus.backuprestore.common.databinding.AppbarWithDividerTransparentLayoutBinding) bindings[4]
            , (com.oplus.backuprestore.databinding.WalletResultItemBinding) bindings[5]
            , (android.view.View) bindings[2]
            , (android.widget.ScrollView) bindings[8]
            , (com.oplus.backuprestore.databinding.WalletResultItemBinding) bindings[7]
            , (com.oplus.backuprestore.databinding.WalletResultItemBinding) bindings[6]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Registering each nested binding as contained lets its changes be reported back here
        // through onFieldChange.
        setContainedBinding(this.appBarLayout);
        setContainedBinding(this.failList);
        setContainedBinding(this.successList);
        setContainedBinding(this.unSupportList);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is the flag mapped to no field and marks a full rebind; the children
                // are invalidated separately because their own flags are not part of this value.
                mDirtyFlags = 0x10L;
        }
        appBarLayout.invalidateAll();
        failList.invalidateAll();
        unSupportList.invalidateAll();
        successList.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding's flags are nonzero or any nested binding still has
        // work, so a child invalidated on its own still makes this return true after the flags
        // here are cleared.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (appBarLayout.hasPendingBindings()) {
            return true;
        }
        if (failList.hasPendingBindings()) {
            return true;
        }
        if (unSupportList.hasPendingBindings()) {
            return true;
        }
        if (successList.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same owner down so nested bindings observe under the same lifecycle as this
        // one.
        super.setLifecycleOwner(lifecycleOwner);
        appBarLayout.setLifecycleOwner(lifecycleOwner);
        failList.setLifecycleOwner(lifecycleOwner);
        unSupportList.setLifecycleOwner(lifecycleOwner);
        successList.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared for this layout, so any id is accepted and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The id order is not the field order: 0 is successList, 1 appBarLayout, 2 failList and 3
        // unSupportList, matching the bit mapping at the end of the class.
        switch (localFieldId) {
            case 0 :
                return onChangeSuccessList((com.oplus.backuprestore.databinding.WalletResultItemBinding) object, fieldId);
            case 1 :
                return onChangeAppBarLayout((com.oplus.backuprestore.common.databinding.AppbarWithDividerTransparentLayoutBinding) object, fieldId);
            case 2 :
                return onChangeFailList((com.oplus.backuprestore.databinding.WalletResultItemBinding) object, fieldId);
            case 3 :
                return onChangeUnSupportList((com.oplus.backuprestore.databinding.WalletResultItemBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeSuccessList(com.oplus.backuprestore.databinding.WalletResultItemBinding SuccessList, int fieldId) {
        // Only a whole-binding change, BR._all, marks the child dirty; for example, with flags at
        // 0, a success-list notice sets them to 0x1 and hasPendingBindings turns true, while any
        // other field id returns false and leaves them unchanged.
        if (fieldId == androidx.databinding.library.baseAdapters.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppBarLayout(com.oplus.backuprestore.common.databinding.AppbarWithDividerTransparentLayoutBinding AppBarLayout, int fieldId) {
        // Same rule as onChangeSuccessList, using bit 0x2.
        if (fieldId == androidx.databinding.library.baseAdapters.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeFailList(com.oplus.backuprestore.databinding.WalletResultItemBinding FailList, int fieldId) {
        // Same rule, using bit 0x4.
        if (fieldId == androidx.databinding.library.baseAdapters.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeUnSupportList(com.oplus.backuprestore.databinding.WalletResultItemBinding UnSupportList, int fieldId) {
        // Same rule, using bit 0x8.
        if (fieldId == androidx.databinding.library.baseAdapters.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Flags are cleared first under the lock, so a change that arrives while the children run
        // sets a fresh bit for the next pass rather than being lost.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Each nested binding runs its own pending work, in the order app bar, fail, unsupported,
        // success.
        androidx.databinding.ViewDataBinding.executeBindingsOn(appBarLayout);
        androidx.databinding.ViewDataBinding.executeBindingsOn(failList);
        androidx.databinding.ViewDataBinding.executeBindingsOn(unSupportList);
        androidx.databinding.ViewDataBinding.executeBindingsOn(successList);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): successList
        flag 1 (0x2L): appBarLayout
        flag 2 (0x4L): failList
        flag 3 (0x8L): unSupportList
        flag 4 (0x10L): null
    flag mapping end*/
}
