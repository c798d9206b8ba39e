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
import com.oplus.backuprestore.R;
import com.oplus.melsaren.widget.SoftCandyCard;

/**
 * Binding for the w600dp portrait variant of the old-phone selection card; it binds no variables,
 * so it only maps views.
 */
public class ViewSelectOldPhoneCardBindingW600dpPortImpl extends ViewSelectOldPhoneCardBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds= new SparseIntArray();

    static {
        // Same id-to-slot table as the landscape variant; the base constructor casts depend on
        // these indices.
        sViewsWithIds.put(R.id.select_anim_view,1);
        sViewsWithIds.put(R.id.card_layout,2);
        sViewsWithIds.put(R.id.select_oplus,3);
        sViewsWithIds.put(R.id.select_oplus_tv,4);
        sViewsWithIds.put(R.id.select_oplus_icon,5);
        sViewsWithIds.put(R.id.select_android,6);
        sViewsWithIds.put(R.id.select_iphone,7);
        sViewsWithIds.put(R.id.select_cloud,8);
        sViewsWithIds.put(R.id.select_cloud_text,9);
        sViewsWithIds.put(R.id.select_cloud_icon,10);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    public long dirtyFlags = -1;

    public ViewSelectOldPhoneCardBindingW600dpPortImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // Array size 11 covers slots 1 to 10 plus the root at slot 0.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    public ViewSelectOldPhoneCardBindingW600dpPortImpl(DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // Slot 2 is passed as a plain View; a layout whose card_layout has another type still fits
        // this cast.
        super(bindingComponent, root, 0,  (View) bindings[2],
                null, (SoftCandyCard) bindings[6], (LottieAnimationView) bindings[1], (SoftCandyCard) bindings[8],
                (ImageView) bindings[10], (TextView) bindings[9], (SoftCandyCard) bindings[7],
                (SoftCandyCard) bindings[3], (ImageView) bindings[5], (TextView) bindings[4]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so hasPendingBindings is true until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Read and written under this lock so hasPendingBindings sees a consistent value.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returning true claims the variable was handled even though it is ignored.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Only resets the dirty state; no views are updated.
            this.dirtyFlags = 0;
        }
    }
}
