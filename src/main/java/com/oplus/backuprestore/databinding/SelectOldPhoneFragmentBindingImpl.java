/*
 * Builds a binding from an inflated tree into which an app bar layout is included. mapBindings
 * fills six slots from the include and id tables, and the constructor casts them into the parent's
 * fields plus its own root field and registers the app bar as contained. Invalidation, pending
 * checks, lifecycle owner and bind passes run here first and then on the app bar. A change the app
 * bar reports sets a dirty bit.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public class SelectOldPhoneFragmentBindingImpl extends SelectOldPhoneFragmentBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root in slot 0 includes the app bar at slot 1, so slot 1 holds a nested binding, not
        // a view. The 6 matches the count given to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"appbar_with_divider_layout"},
            new int[] {1},
            new int[] {R.layout.appbar_with_divider_layout});
        // Slots 2 to 5 come from ids. Slots 0 and 1 are filled through the root and the include.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tv_layout, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.tv_select_old_phone, 3);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.select_anim_view, 4);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.select_card_layout, 5);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout rootLayout;

    public SelectOldPhoneFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public SelectOldPhoneFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 reserves field id 0, which onFieldChange maps to appBarLayout.
        super(bindingComponent, root, 1
            , (AppbarWithDividerLayoutBinding) bindings[1]
            , (com.airbnb.lottie.LottieAnimationView) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // The parent constructor has already assigned appBarLayout, so it can be registered before
        // rootLayout is read.
        setContainedBinding(this.appBarLayout);
        // rootLayout lives only in this class, because the parent has no field for slot 0.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1 in the mapping below. The app bar is invalidated before the single
                // rebind is requested.
                mDirtyFlags = 0x2L;
        }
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
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onAppBarChanged((AppbarWithDividerLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onAppBarChanged(AppbarWithDividerLayoutBinding AppBarLayout, int fieldId) {
        switch (fieldId) {
            // fieldId 0 sets flag 0, so a zero word becomes 0x1 and hasPendingBindings turns true.
            // Other field ids are ignored and return false.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The pass clears the own word first and then runs the app bar's pending bind. No view
            // here takes a bound value, so that is all it does.
            mDirtyFlags = 0;
        }
        executeBindingsOn(appBarLayout);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appBarLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
