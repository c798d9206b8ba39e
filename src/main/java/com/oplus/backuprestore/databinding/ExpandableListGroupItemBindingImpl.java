/*
 * Binds one title string onto a list group row. setTitle stores the value, sets dirty bit 0x1 and
 * schedules a rebind, and executeBindings later copies the string into the row's text view as both
 * its text and its content description. invalidateAll sets bit 0x2 so a pass runs even when no
 * title has been set, and the constructor calls it so the first pass always happens. Dirty bits
 * are read and written only while holding the object's lock.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garberex.appcompat.rotateview.COUIRotateView;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.view.CardSelectedItemView;

public class ExpandableListGroupItemBindingImpl extends ExpandableListGroupItemBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_background_view, 2);
        sViewsWithIds.put(R.id.rotate_indicator, 3);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    public ExpandableListGroupItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has four slots: slot 0 is the root layout, slot 1 the title text view, and
        // slots 2 and 3 the two id-only views listed in sViewsWithIds, matching the casts in the
        // next constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public ExpandableListGroupItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CardSelectedItemView) bindings[2]
            , (COUIRotateView) bindings[3]
            , (TextView) bindings[1]
            );
        // Clears the tag that marked the view for lookup by mapBindings, now that the view is
        // resolved.
        this.expandParentText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial dirty value with 0x2 and requests the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the pending bits in one locked step, so a setTitle that lands
            // during the pass sets its bit again and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = mTitle;
        // Mask 0x3 covers both the title bit and the full-invalidate bit, so either one rewrites
        // the view; a null title is passed unchanged to both setters.
        if ((dirtyFlags & 0x3L) != 0) {

            if (getBuildSdkInt() >= 4) {
                this.expandParentText.setContentDescription(title);
            }
            TextViewBindingAdapter.setText(this.expandParentText, title);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): null
    flag mapping end*/
}
