/*
 * Concrete binding for the old-phone capture layout: mapBindings fills seven slots and the
 * constructor casts them into the parent's fields, with slot 0, the root, becoming
 * capturePanelRoot. There are no includes, variables or observed fields, so a rebind only clears
 * mDirtyFlags.
 */
package com.oplus.backuprestore.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.backuprestore.R;

public class QuickSetupOldPhoneFragmentCaptureBindingImpl extends QuickSetupOldPhoneFragmentCaptureBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 6 come from these ids; for example camera_view fills slot 2, which is cast to
        // the camera view type.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.close_panel_btn, 1);
        sViewsWithIds.put(R.id.camera_view, 2);
        sViewsWithIds.put(R.id.mask_layout, 3);
        sViewsWithIds.put(R.id.scan_line, 4);
        sViewsWithIds.put(R.id.capture_description, 5);
        sViewsWithIds.put(R.id.connect_pin_code, 6);
    }

    public QuickSetupOldPhoneFragmentCaptureBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // Seven slots: the root plus the six id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public QuickSetupOldPhoneFragmentCaptureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.oplus.cameras.view.CameraView) bindings[2]
            , (com.garberex.appcompat.textview.COUITextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[3]
            , (com.oplus.cameras.ui.LineScanView) bindings[4]
            );
        // Clears the tag that was used to locate the root during mapping.
        this.capturePanelRoot.setTag(null);
        // Stores this binding on the root view so later lookups on that view find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is the single flag; it is set here and zeroed only by executeBindings.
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
        // No fields are observed, so changes never mark this binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There is nothing to apply beyond clearing the flags, since no view is bound to data.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
