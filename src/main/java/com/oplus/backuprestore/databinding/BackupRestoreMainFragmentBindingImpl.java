/*
 * Concrete binding for the main fragment layout, which nests two other bindings: the app bar and
 * the empty-state panel. The constructor maps the view tree into nine slots, makes this binding
 * the container of both nested bindings and marks everything dirty. mDirtyFlags is guarded by
 * synchronized(this) and uses bit 0x1 for an app bar change, 0x2 for an empty-panel change and 0x4
 * for a full invalidation. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each forward to both nested bindings as well as handling this one.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.coloros.backuprestore.R;
import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.garberex.appcompat.button.COUIButton;
import com.oplus.backuprestore.activity.view.BackupRecordListView;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public class BackupRestoreMainFragmentBindingImpl extends BackupRestoreMainFragmentBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // IncludedLayouts index 0 is the root view and index 1 is the main layout. The app bar
        // include sits under the root and fills slot 3. The empty-state include sits under
        // mainLayout and fills slot 2. There are nine slots in all.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {3},
            new int[] {R.layout.appbar_with_divider_layout});
        sIncludes.setIncludes(1, 
            new String[] {"backup_restore_empty_layout"},
            new int[] {2},
            new int[] {com.oplus.backuprestore.R.layout.backup_restore_empty_layout});
        sViewsWithIds = new SparseIntArray();
        // Views with ids but no expressions take slots 4 through 8. The constructor therefore
        // reads slot 8 as the mask layout and slot 7 as the navigation view.
        sViewsWithIds.put(com.oplus.backuprestore.R.id.prepare_restore_lv, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.btn_new_backup_layout, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.btn_new_backup, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.navi_delete_button, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.mask_layout, 8);
    }
    @NonNull
    public final CoordinatorLayout mboundView0;

    public BackupRestoreMainFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public BackupRestoreMainFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 gives the app bar local field id 0 and the empty panel id 1,
        // which matches the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (AppbarWithDividerLayoutBinding) bindings[3]
            , (COUIButton) bindings[6]
            , (LinearLayout) bindings[5]
            , (BackupRestoreEmptyLayoutBinding) bindings[2]
            , (RelativeLayout) bindings[1]
            , (FrameLayout) bindings[8]
            , (COUINavigationView) bindings[7]
            , (BackupRecordListView) bindings[4]
            );
        setContainedBinding(this.appBarLayout);
        setContainedBinding(this.emptyLayout);
        this.mainLayout.setTag(null);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any 0x1 or 0x2 bits are dropped. The nested bindings
                // are then invalidated on their own, before a single rebind request for this
                // binding.
                mDirtyFlags = 0x4L;
        }
        emptyLayout.invalidateAll();
        appBarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A nested binding can be dirty while this binding's flags are 0, for example after
        // emptyLayout.invalidateAll() alone, so the nested bindings are checked too.
        if (emptyLayout.hasPendingBindings()) {
            return true;
        }
        if (appBarLayout.hasPendingBindings()) {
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
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner down so the included layouts observe with the same lifecycle as this
        // binding.
        emptyLayout.setLifecycleOwner(lifecycleOwner);
        appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the app bar and 1 is the empty panel. Any other id returns false
        // without touching the flags.
        switch (localFieldId) {
            case 0 :
                return appBarLayoutChanged((AppbarWithDividerLayoutBinding) object, fieldId);
            case 1 :
                return emptyLayoutChanged((BackupRestoreEmptyLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean appBarLayoutChanged(AppbarWithDividerLayoutBinding appBarLayout, int fieldId) {
        // Only field id 0 counts as a change: it ORs in bit 0x1 and returns true. Any other id
        // returns false and leaves the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean emptyLayoutChanged(BackupRestoreEmptyLayoutBinding emptyLayout, int fieldId) {
        // Follows the same rule as appBarLayoutChanged, but sets bit 0x2.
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
            // Flags are cleared before the nested bindings run. A change reported while they
            // execute therefore sets a fresh bit and is not lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(emptyLayout);
        executeBindingsOn(appBarLayout);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
