/*
 * Concrete binding for backup_layout. It locates its views in one pass, nests two included
 * bindings (a select-all row and an app bar), and keeps a dirty-flag word for rebinds. The static
 * tables tell the runtime which array slot each view or include fills, and the constructor unpacks
 * those slots into typed fields. Only the select-all binding is watched for changes; the app bar
 * binding is contained but not observed. The layout has no variables, so invalidation, pending
 * checks, the lifecycle owner and execution are forwarded to both children.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.coloros.backuprestore.R;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;
import com.oplus.foundation.activity.view.DividerView;
import com.oplus.foundation.activity.view.TransferRecyclerView;

public class BackupLayoutBindingImpl extends BackupLayoutBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // There are twelve slots: 0 is the root, 1 is the percent-width container, 3 and 4 are the
        // includes, and 2 and 5 to 11 are views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // The app bar include sits in the root and its binding lands in slot 4. The select-all
        // include sits in slot 1 and its binding lands in slot 3.
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {4},
            new int[] {R.layout.appbar_with_divider_layout});
        sIncludes.setIncludes(1, 
            new String[] {"item_select_all"},
            new int[] {3},
            new int[] {com.oplus.backuprestore.R.layout.item_select_all});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.loading_layout, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tv_title, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.top_tip, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.backup_tips, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.divider_view, 8);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.recycler_view, 9);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.btn_backup_layout, 10);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.btn_backup, 11);
    }
    // views
    @NonNull
    public final RelativeLayout mboundView0;
    @Nullable
    public final AppbarWithDividerLayoutBinding mboundView01;

    public BackupLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public BackupLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A field count of 1 covers only selectAllContainer, which is local field 0. The slot
        // indices must match the tables above, or a cast fails.
        super(bindingComponent, root, 1
            , (TextView) bindings[7]
            , (COUIButton) bindings[11]
            , (LinearLayout) bindings[10]
            , (DividerView) bindings[8]
            , (View) bindings[2]
            , (TransferRecyclerView) bindings[9]
            , (ItemSelectAllBinding) bindings[3]
            , (LinearLayout) bindings[6]
            , (COUIPercentWidthLinearLayout) bindings[1]
            , (TextView) bindings[5]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The app bar binding has no field in the parent class, so this class holds it.
        this.mboundView01 = (AppbarWithDividerLayoutBinding) bindings[4];
        setContainedBinding(this.mboundView01);
        // Clears the marker that mapBindings used to find the container hosting the select-all
        // include.
        this.tvLayout.setTag(null);
        setContainedBinding(this.selectAllContainer);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the "any" bit. The assignment replaces any earlier bits, including 0x1.
                mDirtyFlags = 0x2L;
        }
        selectAllContainer.invalidateAll();
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // This binding's own flags are checked first, then each child. Any dirty one means work is
        // pending.
        if (selectAllContainer.hasPendingBindings()) {
            return true;
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist here, so nothing is stored and true is returned for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        selectAllContainer.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the select-all binding, is handled. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeSelectAllContainer((ItemSelectAllBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSelectAllContainer(ItemSelectAllBinding SelectAllContainer, int fieldId) {
        // Field id 0 from the select-all child sets bit 0x1 and returns true. For example, flags
        // 0x0 become 0x1 and a rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the children run, so changes raised during execution
            // set them again.
            mDirtyFlags = 0;
        }
        executeBindingsOn(selectAllContainer);
        executeBindingsOn(mboundView01);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): selectAllContainer
        flag 1 (0x2L): any
    */
}
