/*
 * Concrete binding for the fold-rest layout, which declares no variables, so a binding pass only
 * resets the dirty flag. The constructor maps the tree into six slots and passes the five named
 * views to the parent. It then keeps the root ConstraintLayout as mboundView0, clears its tag,
 * tags the root with this binding and schedules the first rebind. mDirtyFlags starts as all ones
 * and is read and written under synchronized(this).
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.garberex.appcompat.button.COUIButton;
import com.oplus.backuprestore.R;

public class BigFoldRestLayoutBindingImpl extends BigFoldRestLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, so the ids take slots 1 to 5. The constructor reads slot 4 as the
        // subtitle and slot 3 as the title. The array length of 6 passed to mapBindings must stay
        // one more than the highest slot.
        sViewsWithIds.put(R.id.big_fold_anim_view, 1);
        sViewsWithIds.put(R.id.big_fold_image, 2);
        sViewsWithIds.put(R.id.fold_rest_text_title, 3);
        sViewsWithIds.put(R.id.fold_rest_text_subtitle, 4);
        sViewsWithIds.put(R.id.buttonOK, 5);
    }
    @NonNull
    public final ConstraintLayout mboundView0;

    public BigFoldRestLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public BigFoldRestLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LottieAnimationView) bindings[1]
            , (ImageView) bindings[2]
            , (COUIButton) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with 0x1 and requests a rebind, so hasPendingBindings
        // returns true until executeBindings runs.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
