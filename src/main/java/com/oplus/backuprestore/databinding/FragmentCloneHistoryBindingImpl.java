/*
 * Concrete binding for the clone-history layout. It maps ten slots from the inflated tree,
 * including one embedded app-bar layout, and passes them to the base class. The only observed
 * field is that app-bar binding. Each invalidate, pending check, lifecycle owner change and bind
 * pass is forwarded to it after this binding's own flags are handled. The flags live in one long
 * guarded by the instance lock.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.coloros.backuprestore.R;

public class FragmentCloneHistoryBindingImpl extends FragmentCloneHistoryBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The include table is sized to the ten slots. The app-bar layout sits in slot 4 and is
        // included from the view in slot 1, which is mainLayout.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(1
            , new String[] {"appbar_with_divider_transparent_layout"}
            , new int[] {4}
            , new int[] {R.layout.appbar_with_divider_transparent_layout});
        // Slots 0, 2 and 3 have no id entry; they are the root, loadingLayout and loadFailLayout
        // views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.empty_layout, 5);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.empty_anim, 6);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.empty_text, 7);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.history_recycler_view, 8);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.navi_delete_button, 9);
    }
    // views
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;

    public FragmentCloneHistoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public FragmentCloneHistoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field id 0 for appBarLayout, and onFieldChange
        // dispatches on that id.
        super(bindingComponent, root, 1
            , (com.oplus.backuprestore.common.databinding.AppbarWithDividerTransparentLayoutBinding) bindings[4]
            , (com.airbnb.lottie.LottieAnimationView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (com.garberex.appcompat.grid.COUIPercentWidthRecyclerView) bindings[8]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.garberex.appcompat.bottomnavigation.COUINavigationView) bindings[9]
            );
        // Registers the included binding as contained in this one before any rebind is requested.
        setContainedBinding(this.appBarLayout);
        this.loadFailLayout.setTag(null);
        this.loadingLayout.setTag(null);
        this.mainLayout.setTag(null);
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 1. The include is invalidated separately so that both rebind.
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
        // An included binding with its own pending work also counts as pending here.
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
        // Passed on so the included layout observes the same lifecycle as this one.
        appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAppBarLayout((com.oplus.backuprestore.common.databinding.AppbarWithDividerTransparentLayoutBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeAppBarLayout(com.oplus.backuprestore.common.databinding.AppbarWithDividerTransparentLayoutBinding AppBarLayout, int fieldId) {
        switch (fieldId) {
            // Field id 0 marks a change of the whole include and sets flag 0, so flags at 0 become
            // 0x1 and hasPendingBindings turns true. Other field ids are ignored and return false.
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
            // Flags are cleared before the include runs, so a change raised during that run stays
            // pending for the next pass.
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
