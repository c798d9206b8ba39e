/*
 * Concrete binding for the privacy statement layout, which includes appbar_settings as a nested
 * binding. The static tables tell mapBindings that the root (slot 0) includes that layout, with
 * its binding in slot 1, and that the frame and web view go to slots 2 and 3. The nested binding
 * is registered as contained, and invalidation, pending checks, the lifecycle owner and execution
 * are all forwarded to it, so the two bind together. Dirty bit 0 marks a change reported by the
 * nested binding, and bit 1 marks a full invalidation.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.coloros.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarSettingsBinding;
import com.oplus.melsaren.activity.setting.CustomWebView;

public class ActivityPrivacyStatementBindingImpl extends ActivityPrivacyStatementBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // 4 is the number of binding slots in the layout.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Arguments: the index of the view holding the include, the include's tag name, the slot
        // for its binding, and its layout id.
        sIncludes.setIncludes(0
            , new String[] {"appbar_settings"}
            , new int[] {1}
            , new int[] {R.layout.appbar_settings});
        sViewsWithIds = new SparseIntArray();
        // These ids come from com.oplus.backuprestore.R, while the include layout id above comes
        // from the imported R class.
        sViewsWithIds.put(com.oplus.backuprestore.R.id.privacy_view_root, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.privacy_view, 3);
    }
    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Starts at -1 so all bits read as pending until invalidateAll sets it to 0x2.
     */
    public long mDirtyFlags = -1L;

    public ActivityPrivacyStatementBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root, the app bar binding, the frame and the web view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public ActivityPrivacyStatementBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 local field: the included binding is observed as local field 0 and is dispatched in
        // onFieldChange.
        super(bindingComponent, root, 1
            , (AppbarSettingsBinding) bindings[1]
            , (CustomWebView) bindings[3]
            , (FrameLayout) bindings[2]
            );
        // Registers appBarLayout as a child so that its rebind requests go through this binding.
        setContainedBinding(this.appBarLayout);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1, a full invalidation; the child is invalidated too, so both redo
                // every binding.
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
        // Reports pending work when the nested binding still has some, even if this binding's own
        // flags are clear.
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is appBarLayout, matching the flag mapping at the end of the class.
            case 0 :
                return onAppBarLayoutChanged((AppbarSettingsBinding) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is the library's whole-object id: setting bit 0 and returning true makes the base
     * class schedule a rebind. Other field ids are ignored and return false.
     */
    public final boolean onAppBarLayoutChanged(AppbarSettingsBinding ViewDataBinding, int fieldId) {
        switch (fieldId) {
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
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The child receives the same owner so that any LiveData it observes follows this screen's
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are cleared first; the parent then has nothing of its own to evaluate.
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings right away, so the app bar is current when this pass
        // finishes.
        executeBindingsOn(appBarLayout);
    }
    /* flag mapping
        flag 0 (0x1L): appBarLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
