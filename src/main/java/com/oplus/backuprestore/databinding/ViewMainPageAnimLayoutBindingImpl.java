/*
 * Concrete binding for the main page animation layout. It has no variables and no includes, so its
 * rebind cycle only toggles a dirty flag. Construction maps the view tree into a two-slot array,
 * with the root ConstraintLayout at slot 0 and the animation view at slot 1.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.oplus.backuprestore.R;

public class ViewMainPageAnimLayoutBindingImpl extends ViewMainPageAnimLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags;

    static {
        // Slot 1 here matches the bindings[1] cast to LottieAnimationView in the constructor.
        sViewsWithIds.put(R.id.main_page_anim_view, 1);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            // With no include to consult, only this binding's own flag decides the result.
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    public ViewMainPageAnimLayoutBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
        // Two slots are needed: the root and the one id-mapped view.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 2, sIncludes, sViewsWithIds));
    }

    public ViewMainPageAnimLayoutBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (ConstraintLayout) bindings[0], (LottieAnimationView) bindings[1]);
        this.mDirtyFlags = -1L;
        // The root is the parent ConstraintLayout itself, so its mapping tag is cleared through
        // that field.
        this.mainPageAnimParentView.setTag(null);
        setRootTag(view);
        // The binding starts dirty, so the first scheduled pass clears the flag.
        invalidateAll();
    }
}
