package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.oplus.backuprestore.R;

/**
 * Binding for the welcome fragment layout. It declares no variables, so all its work is forwarding
 * to the four included layouts.
 */
public class FragmentMelsaRenWelcomeBindingImpl extends FragmentMelsaRenWelcomeBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Twelve slots. Slot 0 is the root, slots 1, 2, 3 and 5 are included layouts, and the rest
        // are id-tagged views.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // The three arrays are parallel: position i pairs a layout name with slot index i and
        // layout id i. Slots 2, 3 and 5 reuse the same list item layout.
        sIncludes.setIncludes(0, new String[] {"appbar_with_divider_transparent_layout", "item_complete_bottom_list", "item_complete_bottom_list", "item_complete_bottom_list"}, new int[] {1, 2, 3, 5}, new int[] {R.layout.appbar_with_divider_transparent_layout, R.layout.item_complete_bottom_list, R.layout.item_complete_bottom_list, R.layout.item_complete_bottom_list});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.start_user_btn, 4);
        sViewsWithIds.put(R.id.welcome_card_parent, 6);
        sViewsWithIds.put(R.id.welcome_content, 7);
        sViewsWithIds.put(R.id.welcome_flip_background, 8);
        sViewsWithIds.put(R.id.welcome_img, 9);
        sViewsWithIds.put(R.id.welcome_subtitle, 10);
        sViewsWithIds.put(R.id.welcome_title, 11);
    }

    /**
     * All bits stay set until the constructor's invalidateAll narrows them to the single flag.
     */
    private long mDirtyFlags = -1L;

    public FragmentMelsaRenWelcomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private FragmentMelsaRenWelcomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts are picked by slot number. Slot 4, the start button, sits between include slots 3
        // and 5, so a changed slot in the static block must change here too.
        super(bindingComponent, root, 4, (com.oplus.backuprestore.common.databinding.AppbarWithDividerTransparentLayoutBinding) bindings[1], (com.oplus.backuprestore.databinding.ItemCompleteBottomListBinding) bindings[2], (com.oplus.backuprestore.databinding.ItemCompleteBottomListBinding) bindings[3], (com.garberex.appcompat.button.COUIButton) bindings[4], (com.oplus.backuprestore.databinding.ItemCompleteBottomListBinding) bindings[5], (com.garberex.appcompat.cardview.COUICardView) bindings[6], (com.garberex.appcompat.grid.COUIPercentWidthRelativeLayout) bindings[7], (android.widget.FrameLayout) bindings[8], (android.widget.ImageView) bindings[9], (android.widget.TextView) bindings[10], (android.widget.TextView) bindings[11]);
        // Registering each include as contained ties its rebinds to this binding.
        setContainedBinding(this.appBarLayout);
        setContainedBinding(this.cloudBackView);
        setContainedBinding(this.questionnaireView);
        setContainedBinding(this.useTipsView);
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first frame binds the includes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag. With no variables, dirty always means rebind everything.
            mDirtyFlags = 0x1L;
        }
        // Children are invalidated outside the lock, so no child call runs while this binding's
        // monitor is held.
        appBarLayout.invalidateAll();
        cloudBackView.invalidateAll();
        questionnaireView.invalidateAll();
        useTipsView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // An include with pending work makes the whole binding pending.
        if (appBarLayout.hasPendingBindings()) {
            return true;
        }
        if (cloudBackView.hasPendingBindings()) {
            return true;
        }
        if (questionnaireView.hasPendingBindings()) {
            return true;
        }
        if (useTipsView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist in this layout, so every id is rejected.
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Includes get the same owner, so their lifecycle-aware bindings follow this fragment.
        appBarLayout.setLifecycleOwner(lifecycleOwner);
        cloudBackView.setLifecycleOwner(lifecycleOwner);
        questionnaireView.setLifecycleOwner(lifecycleOwner);
        useTipsView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clears the flag before the includes run, so a change made during their execution
            // marks this binding dirty again.
            mDirtyFlags = 0;
        }
        executeBindingsOn(appBarLayout);
        executeBindingsOn(cloudBackView);
        executeBindingsOn(questionnaireView);
        executeBindingsOn(useTipsView);
    }
}
