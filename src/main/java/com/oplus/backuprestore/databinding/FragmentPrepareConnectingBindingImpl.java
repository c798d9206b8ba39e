package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.oplus.backuprestore.R;

/**
 * Concrete binding with no includes and no variables. Its bind cycle is only dirty-flag
 * bookkeeping.
 */
public class FragmentPrepareConnectingBindingImpl extends FragmentPrepareConnectingBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to a unique slot below 28. The constructor reads by slot number, not by the
        // order of these lines.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.animation_layout, 1);
        sViewsWithIds.put(R.id.back_btn, 2);
        sViewsWithIds.put(R.id.btn_action, 10);
        sViewsWithIds.put(R.id.btn_connect, 11);
        sViewsWithIds.put(R.id.btn_exit_connect, 12);
        sViewsWithIds.put(R.id.btn_exit_retry_layout, 3);
        sViewsWithIds.put(R.id.btn_reconnect, 13);
        sViewsWithIds.put(R.id.btn_retry, 4);
        sViewsWithIds.put(R.id.btn_update_failed_click, 5);
        sViewsWithIds.put(R.id.cl_loading_view, 6);
        sViewsWithIds.put(R.id.close_btn, 14);
        sViewsWithIds.put(R.id.connect_anim_view, 15);
        sViewsWithIds.put(R.id.connect_fail_layout, 16);
        sViewsWithIds.put(R.id.connect_label, 17);
        sViewsWithIds.put(R.id.connecting_animation, 18);
        sViewsWithIds.put(R.id.connecting_tips, 19);
        sViewsWithIds.put(R.id.connecting_title, 20);
        sViewsWithIds.put(R.id.continue_button, 21);
        sViewsWithIds.put(R.id.exit_button, 22);
        sViewsWithIds.put(R.id.lav_connect, 7);
        sViewsWithIds.put(R.id.rescan_btn, 23);
        sViewsWithIds.put(R.id.tv_loading_title, 8);
        sViewsWithIds.put(R.id.update_status_layout, 24);
        sViewsWithIds.put(R.id.update_status_text, 25);
        sViewsWithIds.put(R.id.wait_lock_tips, 26);
        sViewsWithIds.put(R.id.wait_pair_image, 27);
        sViewsWithIds.put(R.id.wifi_anim_load, 9);
    }

    private long mDirtyFlags = -1L;

    public FragmentPrepareConnectingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 slots: the root at 0 plus 27 tagged views numbered 1 to 27.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }

    private FragmentPrepareConnectingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 0 because nothing observable is bound. btnAction reads slot 10
        // while backBtn reads slot 2, so each cast must match its put above.
        super(bindingComponent, root, 0, (android.view.View) bindings[1], (android.view.View) bindings[2], (com.garberex.appcompat.button.COUIButton) bindings[10], (com.garberex.appcompat.button.COUIButton) bindings[11], (com.garberex.appcompat.button.COUIButton) bindings[12], (android.view.View) bindings[3], (com.garberex.appcompat.button.COUIButton) bindings[13], (com.garberex.appcompat.button.COUIButton) bindings[4], (com.garberex.appcompat.button.COUIButton) bindings[5], (android.view.View) bindings[6], (android.view.View) bindings[14], (com.airbnb.lottie.LottieAnimationView) bindings[15], (android.view.View) bindings[16], (android.widget.TextView) bindings[17], (com.airbnb.lottie.LottieAnimationView) bindings[18], (android.widget.TextView) bindings[19], (android.widget.TextView) bindings[20], (com.garberex.appcompat.button.COUIButton) bindings[21], (com.garberex.appcompat.button.COUIButton) bindings[22], (com.airbnb.lottie.LottieAnimationView) bindings[7], (android.view.View) bindings[23], (android.widget.TextView) bindings[8], (android.view.View) bindings[24], (android.widget.TextView) bindings[25], (android.widget.TextView) bindings[26], (android.widget.ImageView) bindings[27], (android.view.View) bindings[9]);
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit suffices because the whole view is the only thing that can be dirty.
            mDirtyFlags = 0x1L;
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so clearing the flag is the whole bind.
            mDirtyFlags = 0;
        }
    }
}
