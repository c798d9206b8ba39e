/*
 * Concrete binding for the detail layout. It walks the inflated tree once to collect twelve views
 * and passes them to the abstract parent's fields. It then forwards invalidation, pending checks,
 * the lifecycle owner and execution to the four included content bindings. One long, mDirtyFlags,
 * guarded by synchronized(this), records what needs rebinding: bits 0x1 to 0x8 each mark a change
 * in one include, and 0x10 marks a full invalidate. The layout has no variables of its own, so
 * executeBindings only clears the flags and runs the children's pending bindings.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.garberex.appcompat.textview.COUITextView;
import com.oplus.backuprestore.R;

public class ItemMelsaRenCompleteDetailBindingImpl extends ItemMelsaRenCompleteDetailBinding {
  /**
   * Slot 1 is the LinearLayout that holds four item_complete_detail_content includes, which take
   * slots 2 to 5 in layout order.
   */
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps view ids to slots 6 to 11 so mapBindings can place the views that carry ids; slot 0 is
   * the root and slot 1 is the include container.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  @NonNull
  public final FrameLayout mboundView0;

  @NonNull
  public final LinearLayout mboundView1;

  /**
   * Starts with every bit set and is replaced by 0x10 when the constructor calls invalidateAll;
   * zero means nothing is pending.
   */
  public long mDirtyFlags = -1L;

  static {
    // The size 12 must match the count passed to mapBindings, because both describe the same slot
    // array.
    sIncludes = new ViewDataBinding.IncludedLayouts(12);
    sIncludes.setIncludes(1, new String[] {"item_complete_detail_content", "item_complete_detail_content", "item_complete_detail_content", "item_complete_detail_content"}, new int[] {2, 3, 4, 5}, new int[] {R.layout.item_complete_detail_content, R.layout.item_complete_detail_content, R.layout.item_complete_detail_content, R.layout.item_complete_detail_content});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.phone_clone_device, 6);
    sViewsWithIds.put(R.id.phone_clone_data_source, 7);
    sViewsWithIds.put(R.id.speed_layout_parent, 8);
    sViewsWithIds.put(R.id.speed_title_layout, 9);
    sViewsWithIds.put(R.id.complete_speed_level, 10);
    sViewsWithIds.put(R.id.complete_speed_number, 11);
  }

  public ItemMelsaRenCompleteDetailBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings fills a 12-element array indexed by the slot numbers from sIncludes and
    // sViewsWithIds, and the other constructor casts each slot to its field type.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  public ItemMelsaRenCompleteDetailBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 4 is the number of observable local fields, one per include, which matches the four cases in
    // onFieldChange. For example, completeTotalCount is slot 2, the first include, and
    // completeCostTime is slot 5, the last.
    super(bindingComponent, root, 4
      , (ItemCompleteDetailContentBinding) bindings[5]
      , (ItemCompleteDetailContentBinding) bindings[4]
      , (COUITextView) bindings[10]
      , (COUITextView) bindings[11]
      , (ItemCompleteDetailContentBinding) bindings[3]
      , (ItemCompleteDetailContentBinding) bindings[2]
      , (COUITextView) bindings[7]
      , (COUITextView) bindings[6]
      , (ConstraintLayout) bindings[8]
      , (COUITextView) bindings[9]
      );
    // Registers each include as a child, so its rebinding is coordinated through this binding
    // instead of being scheduled on its own.
    setContainedBinding(this.completeCostTime);
    setContainedBinding(this.completeEndTransferTime);
    setContainedBinding(this.completeStartTransferTime);
    setContainedBinding(this.completeTotalCount);
    this.mboundView0 = (FrameLayout) bindings[0];
    // Clearing the tag removes the marker mapBindings used to find this view.
    this.mboundView0.setTag(null);
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    // Tags the root with this binding so a later bind or getBinding on the same view can find it.
    setRootTag(root);
    // Schedules the first pass; without it the included rows would not run their bindings until
    // some change arrived.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 is the whole-layout bit, one above the four per-include bits 0x1 to 0x8.
        mDirtyFlags = 0x10L;
    }
    // The children are invalidated before requestRebind, so the single scheduled pass also covers
    // their content.
    completeTotalCount.invalidateAll();
    completeStartTransferTime.invalidateAll();
    completeEndTransferTime.invalidateAll();
    completeCostTime.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Checks its own flags under the lock first, then asks each include; the first pending one
    // makes the result true.
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (completeTotalCount.hasPendingBindings()) {
        return true;
    }
    if (completeStartTransferTime.hasPendingBindings()) {
        return true;
    }
    if (completeEndTransferTime.hasPendingBindings()) {
        return true;
    }
    if (completeCostTime.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    completeTotalCount.setLifecycleOwner(lifecycleOwner);
    completeStartTransferTime.setLifecycleOwner(lifecycleOwner);
    completeEndTransferTime.setLifecycleOwner(lifecycleOwner);
    completeCostTime.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId selects the include whose observable changed; an id without a case is ignored
    // and returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeCompleteStartTransferTime((ItemCompleteDetailContentBinding) object, fieldId);
      case 1 :
        return onChangeCompleteCostTime((ItemCompleteDetailContentBinding) object, fieldId);
      case 2 :
        return onChangeCompleteEndTransferTime((ItemCompleteDetailContentBinding) object, fieldId);
      case 3 :
        return onChangeCompleteTotalCount((ItemCompleteDetailContentBinding) object, fieldId);
    }
    return false;
  }
  public final boolean onChangeCompleteStartTransferTime(ItemCompleteDetailContentBinding CompleteStartTransferTime,
      int fieldId) {
    // Only fieldId 0, the notification that the whole object changed, sets a bit; notifications
    // for single properties return false.
    if (fieldId == 0) {
      synchronized(this) {
        // Example: a change in the start-time include while the cost include is already dirty
        // turns 0x2 into 0x3.
        mDirtyFlags |= 0x1L;
        }
      return true;
    }
    return false;
  }
  public final boolean onChangeCompleteCostTime(ItemCompleteDetailContentBinding CompleteCostTime,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
        }
      return true;
    }
    return false;
  }
  public final boolean onChangeCompleteEndTransferTime(ItemCompleteDetailContentBinding CompleteEndTransferTime,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
        }
      return true;
    }
    return false;
  }
  public final boolean onChangeCompleteTotalCount(ItemCompleteDetailContentBinding CompleteTotalCount,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
        }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Flags are reset before the children run, so a change that arrives during execution sets
      // its bit again and is not lost.
      mDirtyFlags = 0;
    }
    // Same order as the includes in the layout: total count, start time, end time, cost time.
    executeBindingsOn(completeTotalCount);
    executeBindingsOn(completeStartTransferTime);
    executeBindingsOn(completeEndTransferTime);
    executeBindingsOn(completeCostTime);
  }
}
