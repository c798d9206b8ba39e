/*
 * Concrete binding for item_complete_detail_content with nothing to bind. It maps the
 * RelativeLayout root and the two text views, keeps the root in mboundView0, and tracks only
 * whether the first pass has run. executeBindings just clears that flag.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.textview.COUITextView;
import com.oplus.backuprestore.R;

public class ItemCompleteDetailContentBindingImpl extends ItemCompleteDetailContentBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Root view from slot 0; the base class has no field for it.
     */
    @NonNull
    public final RelativeLayout mboundView0;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Title takes slot 1 and content takes slot 2. With the root in slot 0, that gives the 3
        // slots passed to mapBindings.
        sViewsWithIds.put(R.id.complete_item_title, 1);
        sViewsWithIds.put(R.id.complete_item_content, 2);
    }

    public long mDirtyFlags = -1L;

    public ItemCompleteDetailContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ItemCompleteDetailContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 goes first because the superclass constructor takes content before title.
        super(bindingComponent, root, 0
            , (COUITextView) bindings[2]
            , (COUITextView) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports any variable as handled and stores nothing.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass, since no view values are computed.
            mDirtyFlags = 0;
        }
    }
}
