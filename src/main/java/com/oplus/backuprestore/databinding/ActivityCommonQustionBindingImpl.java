/*
 * Maps the common-question screen into three slots: the root linear layout, an included settings
 * app bar and the question list. It wires the app bar's binding in as a child. With no variables
 * and no observed fields, its dirty flag only tracks whether a rebind is pending. The lifecycle,
 * invalidate, pending-check and execute calls are each passed on to the app bar binding.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

public class ActivityCommonQustionBindingImpl extends ActivityCommonQustionBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 holds an include of the settings app bar layout, and that include's binding is
        // stored in slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"appbar_settings"},
            new int[] {1},
            new int[] {com.coloros.backuprestore.R.layout.appbar_settings});
        sViewsWithIds = new android.util.SparseIntArray();
        // The list is found by id and placed in slot 2, which the constructor passes to the parent
        // as questionListView.
        sViewsWithIds.put(com.oplus.backuprestore.R.id.question_list_view, 2);
    }
    // views
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout mboundView0;
    @androidx.annotation.Nullable
    public final com.oplus.backuprestore.common.databinding.AppbarSettingsBinding mboundView1;

    public ActivityCommonQustionBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings fills a three-element array once from the inflated root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ActivityCommonQustionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.oplus.melsaren.activity.question.QuestionExpandableListView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root was located by its mapping tag, which is cleared once the root is placed in
        // slot 0.
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.oplus.backuprestore.common.databinding.AppbarSettingsBinding) bindings[1];
        // The app bar binding has no public field, so this reference is how it is reached; it is
        // registered as a contained binding.
        setContainedBinding(this.mboundView1);
        setRootTag(root);
        // Marks everything dirty and requests a rebind, so the first pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single flag; any nonzero value means a rebind is due.
                mDirtyFlags = 0x1L;
        }
        mboundView1.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if either this binding or the app bar binding has some left.
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        // Ignores the id and value and returns true for any input.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView1.setLifecycleOwner(lifecycleOwner);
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
        // Once the flag is cleared, only the included app bar has bindings to run.
        executeBindingsOn(mboundView1);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;

}
