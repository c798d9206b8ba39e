/*
 * Binds the large head text group layout, whose RelativeLayout root wraps an included hot-tips
 * layout plus seven views found by id. mapBindings fills nine slots: slot 0 is the root, slot 1
 * holds the included ItemHotTipsBinding as set up in sIncludes, and slots 2 to 8 follow
 * sViewsWithIds. The included binding is this class's one observed local field, so its changes
 * arrive in onFieldChange as field 0 and mark this binding dirty. invalidateAll,
 * hasPendingBindings, executeBindings and setLifecycleOwner also pass on to the included binding,
 * so the two are refreshed and scheduled together.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.oplus.backuprestore.R;

public class LargeHeadTextGroupLayoutBindingImpl extends LargeHeadTextGroupLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The array size 9 matches the slot count. setIncludes(0, ...) says the include sits under
        // the view in slot 0 and that its binding goes in slot 1, built from the item_hot_tips
        // layout.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0
            , new String[] {"item_hot_tips"}
            , new int[] {1}
            , new int[] {R.layout.item_hot_tips});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_layout, 2);
        sViewsWithIds.put(R.id.head_group_main_title, 3);
        sViewsWithIds.put(R.id.head_group_container, 4);
        sViewsWithIds.put(R.id.head_group_big_text, 5);
        sViewsWithIds.put(R.id.head_group_span_container, 6);
        sViewsWithIds.put(R.id.head_group_span_title, 7);
        sViewsWithIds.put(R.id.head_group_span_jump, 8);
    }
    @NonNull
    public final android.widget.RelativeLayout rootLayout;

    public long mDirtyFlags = -1L;

    public LargeHeadTextGroupLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                               @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public LargeHeadTextGroupLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields: the included hot-tips binding, which
        // onFieldChange checks as field 0.
        super(bindingComponent, root, 1
                , (android.widget.TextView) bindings[5]
                , (android.widget.RelativeLayout) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.FrameLayout) bindings[6]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[7]
                , (com.oplus.backuprestore.databinding.ItemHotTipsBinding) bindings[1]
                , (android.widget.RelativeLayout) bindings[2]
        );
        // Makes this binding the container of the included one, so the included binding's change
        // notices reach onFieldChange here.
        setContainedBinding(this.hotTipsBinding);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 1 (value 2) for a full invalidate, separate from bit 0, which
            // onChangeHotTips sets. The included binding is invalidated as well.
            mDirtyFlags = 2L;
        }
        hotTipsBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, even when this binding's
        // own flags are zero.
        if (hotTipsBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHotTips((com.oplus.backuprestore.databinding.ItemHotTipsBinding) object, fieldId);
        }
        return false;
    }

    // Marks the included hot-tips binding dirty when any of its fields changes.
    public final boolean onChangeHotTips(ItemHotTipsBinding HotTips, int fieldId) {
        // Only field id 0 is handled. Any other id leaves the flags unchanged and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending work after this binding's flags are cleared.
        executeBindingsOn(hotTipsBinding);
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the included binding, so both follow one lifecycle.
        hotTipsBinding.setLifecycleOwner(lifecycleOwner);
    }
}
