/*
 * Concrete binding for the questionnaire layout, which includes appbar_with_divider_layout as a
 * nested binding held by this subclass. mapBindings fills four slots: the root, the included
 * binding, the frame and the web view. The nested binding is marked as contained, and
 * invalidation, pending checks, the lifecycle owner and execution are forwarded to it. With no
 * variables and no observed fields, this binding's own flag only marks a pending full bind.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.coloros.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public class ActivityQuestionnaireActivityBindingImpl extends ActivityQuestionnaireActivityBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // 4 is the number of binding slots in the layout.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The root view (index 0) holds the include, and its binding is stored in slot 1.
        sIncludes.setIncludes(0
            , new String[] {"appbar_with_divider_layout"}
            , new int[] {1}
            , new int[] {R.layout.appbar_with_divider_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.oplus.backuprestore.R.id.questionnaire_view_root, 2);
        sViewsWithIds.put(com.oplus.backuprestore.R.id.questionnaire_view, 3);
    }
    /**
     * This holds the included app bar binding from slot 1; it is kept here because the parent
     * class declares no field for it.
     */
    @Nullable
    public final AppbarWithDividerLayoutBinding appBarLayoutBinding;
    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Starts at -1 so the binding reads as pending until invalidateAll sets it to 0x1.
     */
    public long mDirtyFlags = -1L;

    public ActivityQuestionnaireActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public ActivityQuestionnaireActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields: unlike the privacy screen, the include is not observed, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (WebView) bindings[3]
            , (FrameLayout) bindings[2]
            );
        this.appBarLayoutBinding = (AppbarWithDividerLayoutBinding) bindings[1];
        // Registers the included binding as a child so that its rebind requests route through this
        // binding.
        setContainedBinding(this.appBarLayoutBinding);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, meaning a full invalidation; the child is invalidated as
                // well.
                mDirtyFlags = 0x1L;
        }
        appBarLayoutBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if the included binding has unexecuted work, even when this binding's flags are
        // clear.
        if (appBarLayoutBinding.hasPendingBindings()) {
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
        // No local fields are registered, so no change notification reaches this method.
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so that LiveData observers in the app bar follow the same lifecycle.
        appBarLayoutBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Executes the child's pending bindings in this same pass, because this binding has no
        // expressions of its own.
        executeBindingsOn(appBarLayoutBinding);
    }
}
