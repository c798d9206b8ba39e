/*
 * Supplies the concrete binding for the panel layout. It locates the LinearLayout root and eight
 * views by id and hands them to the abstract class in that class's field order. The layout has no
 * variables or observed fields, so the dirty flag only records that a rebind was asked for, and
 * executeBindings simply clears it.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public class ManuallyConnectAndInstallPanelLayoutBindingImpl extends ManuallyConnectAndInstallPanelLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.panel_title, 1);
        sViewsWithIds.put(R.id.panel_subtitle, 2);
        sViewsWithIds.put(R.id.first_info_title, 3);
        sViewsWithIds.put(R.id.first_info, 4);
        sViewsWithIds.put(R.id.item_divider, 5);
        sViewsWithIds.put(R.id.second_info_title, 6);
        sViewsWithIds.put(R.id.second_info, 7);
        // The ids take slots 1 to 8 and slot 0 is the root, which is why mapBindings is asked for
        // 9 slots.
        sViewsWithIds.put(R.id.button_ok, 8);
    }
    @NonNull
    public final android.widget.LinearLayout rootLayout;

    /**
     * Every bit is set until the constructor's invalidateAll sets it to 1, so a new binding counts
     * as pending from the start.
     */
    public long mDirtyFlags = -1L;

    public ManuallyConnectAndInstallPanelLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                                           @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public ManuallyConnectAndInstallPanelLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the superclass's parameter order, not slot order: slot 8, the OK button,
        // comes first and slot 6 comes last.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[6]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings read to find the root, before setRootTag stores this
        // binding on that view.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Nothing is bound from code, so clearing the flag is the whole rebind.
            mDirtyFlags = 0;
        }
    }
}
