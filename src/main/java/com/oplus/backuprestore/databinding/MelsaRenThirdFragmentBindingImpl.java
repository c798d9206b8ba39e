/*
 * Concrete binding for the third-fragment screen. It maps the inflated view tree into nine slots
 * and exposes them through the base class fields. A two-bit dirty mask tracks pending work. The
 * only observed child is the included app bar binding: its changes set bit 0x1, and a full
 * invalidation sets bit 0x2. executeBindings clears the mask and runs the app bar's pending
 * bindings, since this layout evaluates no expressions of its own.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.LottieAnimationView;
import com.coloros.backuprestore.R;
import com.garberex.appcompat.button.COUIButton;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public class MelsaRenThirdFragmentBindingImpl extends MelsaRenThirdFragmentBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts;

    static {
        // Nine slots: 0 for the root, 1 for the included app bar, and 2 to 8 for the id'd views
        // listed in viewIdMap.
        includedLayouts = new ViewDataBinding.IncludedLayouts(9);
        includedLayouts.setIncludes(0, new String[]{"appbar_with_divider_layout"},
                new int[]{1}, new int[]{R.layout.appbar_with_divider_layout});
    }

    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        // Maps each view id to a slot for mapBindings. These slot numbers must match the indexes
        // cast in the constructor; for example, tv_main_tips in slot 3 becomes the TextView passed
        // as tvMainTips.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(com.oplus.backuprestore.R.id.tv_layout, 2);
        viewIdMap.put(com.oplus.backuprestore.R.id.tv_main_tips, 3);
        viewIdMap.put(com.oplus.backuprestore.R.id.tv_sub_tips, 4);
        viewIdMap.put(com.oplus.backuprestore.R.id.main_page_anim_view, 5);
        viewIdMap.put(com.oplus.backuprestore.R.id.ll_opt_btns, 6);
        viewIdMap.put(com.oplus.backuprestore.R.id.btn_phone_clone_third, 7);
        viewIdMap.put(com.oplus.backuprestore.R.id.third_fragment_container, 8);
    }

    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Starts at -1 until the constructor's invalidateAll sets it to 0x2.
     */
    public long dirtyFlags = -1L;

    public MelsaRenThirdFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includedLayouts, viewIdMap));
    }

    public MelsaRenThirdFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
                                               Object[] bindings) {
        // The local field count of 1 matches the single case in onFieldChange. The view with id
        // btn_phone_clone_third lands in slot 7 and becomes btnMelsaRenThird.
        super(bindingComponent, root, 1
                , (AppbarWithDividerLayoutBinding) bindings[1]
                , (COUIButton) bindings[7]
                , (FrameLayout) bindings[6]
                , (LottieAnimationView) bindings[5]
                , (FrameLayout) bindings[8]
                , (ConstraintLayout) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
        );
        // Registers the app bar include so that its rebind requests pass through this binding.
        setContainedBinding(this.appBarLayout);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the mask with the full-invalidation bit 0x2, then invalidates the include
            // and requests one rebind.
            dirtyFlags = 0x2L;
        }
        appBarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work if any own bit is set or if the app bar has work. The include
            // is checked outside the lock.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (appBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Nothing is stored, and every variableId is reported as handled.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0, the app bar, is observed; any other id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeAppBarLayout((AppbarWithDividerLayoutBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeAppBarLayout(AppbarWithDividerLayoutBinding AppBarLayout,
                                         int fieldId) {
        // Only field id 0 marks a change. It ORs in 0x1, so a mask of 0x2 becomes 0x3.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The same owner is passed to the include so that both observe against one lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Cleared before the include runs, so changes raised during its execution set new bits
            // rather than being wiped.
            dirtyFlags = 0;
        }
        executeBindingsOn(appBarLayout);
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): appBarLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
