/*
 * Binds the wide-layout variant of the tips view: six item_complete_transfer_item rows split
 * between the root and two nested LinearLayouts. The layout declares no variables. Construction
 * maps the nested includes, captures leftLayout and rightLayout, registers each of the six
 * children as contained, and forces a full invalidate. Invalidation, pending checks, lifecycle
 * owner and binding execution all fan out to the six children. A child's whole-object change sets
 * that child's bit in mDirtyFlags, while executeBindings simply clears the flags and runs every
 * child.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewDataProgressTipsBindingW600dpImpl extends ViewDataProgressTipsBinding {

  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Nine slots hold the root (0), leftLayout (1), rightLayout (2) and six included rows (3 to
    // 8). The first argument of each setIncludes is the parent slot: the root holds rows 7 and 8,
    // leftLayout holds 3 and 4, rightLayout holds 5 and 6.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
    sIncludes.setIncludes(0, 
            new String[] {"item_complete_transfer_item", "item_complete_transfer_item"},
            new int[] {7, 8},
            new int[] {com.coloros.backuprestore.R.layout.item_complete_transfer_item, com.coloros.backuprestore.R.layout.item_complete_transfer_item});
    sIncludes.setIncludes(1, 
            new String[] {"item_complete_transfer_item", "item_complete_transfer_item"},
            new int[] {3, 4},
            new int[] {com.coloros.backuprestore.R.layout.item_complete_transfer_item, com.coloros.backuprestore.R.layout.item_complete_transfer_item});
    sIncludes.setIncludes(2, 
            new String[] {"item_complete_transfer_item", "item_complete_transfer_item"},
            new int[] {5, 6},
            new int[] {com.coloros.backuprestore.R.layout.item_complete_transfer_item, com.coloros.backuprestore.R.layout.item_complete_transfer_item});
    sViewsWithIds = null;
  }
  // views
  @NonNull
  public final android.widget.LinearLayout leftLayout;
  /**
   * Both containers come from slots 1 and 2 of the mapped array. They are declared here, not in
   * the shared parent class, because only this variant has them.
   */
  @NonNull
  public final android.widget.LinearLayout rightLayout;
  // one bit per included binding, 0x40 for a full rebind
  public long mDirtyFlags = -1L;

  public ViewDataProgressTipsBindingW600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Nine slots cover the three containers plus the six rows declared in sIncludes.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  public ViewDataProgressTipsBindingW600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 6 is the local field count, one listener slot per included row. Cast order differs from
    // the other variant because rows sit at slots 3 to 8 here.
    super(bindingComponent, root, 6
        , (ItemCompleteTransferItemBinding) bindings[8]
        , (ItemCompleteTransferItemBinding) bindings[6]
        , (ItemCompleteTransferItemBinding) bindings[3]
        , (android.view.View) bindings[0]
        , (ItemCompleteTransferItemBinding) bindings[4]
        , (ItemCompleteTransferItemBinding) bindings[7]
        , (ItemCompleteTransferItemBinding) bindings[5]
        );
    setContainedBinding(this.sixthItem);
    // These finals can only be assigned after super returns. The constructor's final invalidateAll
    // runs after this, so the views are set before any rebind.
    this.leftLayout = (android.widget.LinearLayout) bindings[1];
    this.leftLayout.setTag(null);
    this.rightLayout = (android.widget.LinearLayout) bindings[2];
    this.rightLayout.setTag(null);
    setContainedBinding(this.thirdItem);
    setContainedBinding(this.firstItem);
    this.tipsLayout.setTag(null);
    setContainedBinding(this.secondItem);
    setContainedBinding(this.fifthItem);
    setContainedBinding(this.fourthItem);
    setRootTag(root);
    // Placed after every field and child registration, so the first requested rebind finds all six
    // children contained.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The full-rebind bit replaces the initial -1. Each child is then invalidated in the same
        // call, so no row keeps stale state.
        mDirtyFlags = 0x40L;
    }
    this.firstItem.invalidateAll();
    this.secondItem.invalidateAll();
    this.fourthItem.invalidateAll();
    this.thirdItem.invalidateAll();
    this.fifthItem.invalidateAll();
    this.sixthItem.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Any child with pending work makes the whole layout report pending work; the children are
    // checked in the same order used elsewhere here.
    if (this.firstItem.hasPendingBindings()) {
        return true;
    }
    if (this.secondItem.hasPendingBindings()) {
        return true;
    }
    if (this.fourthItem.hasPendingBindings()) {
        return true;
    }
    if (this.thirdItem.hasPendingBindings()) {
        return true;
    }
    if (this.fifthItem.hasPendingBindings()) {
        return true;
    }
    if (this.sixthItem.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // With no variables to set, any id reports success and nothing is stored.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    // The owner goes to the parent first and then to each row, so all bindings share one
    // lifecycle.
    super.setLifecycleOwner(lifecycleOwner);
    this.firstItem.setLifecycleOwner(lifecycleOwner);
    this.secondItem.setLifecycleOwner(lifecycleOwner);
    this.fourthItem.setLifecycleOwner(lifecycleOwner);
    this.thirdItem.setLifecycleOwner(lifecycleOwner);
    this.fifthItem.setLifecycleOwner(lifecycleOwner);
    this.sixthItem.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots 0 to 5 each dispatch to the handler for one child binding. Other ids return false.
    switch (localFieldId) {
      case 0 :
        return onItemBinding0Changed((ItemCompleteTransferItemBinding) object, fieldId);
      case 1 :
        return onItemBinding1Changed((ItemCompleteTransferItemBinding) object, fieldId);
      case 2 :
        return onItemBinding2Changed((ItemCompleteTransferItemBinding) object, fieldId);
      case 3 :
        return onItemBinding3Changed((ItemCompleteTransferItemBinding) object, fieldId);
      case 4 :
        return onItemBinding4Changed((ItemCompleteTransferItemBinding) object, fieldId);
      case 5 :
        return onItemBinding5Changed((ItemCompleteTransferItemBinding) object, fieldId);
    }
    return false;
  }
  public final boolean onItemBinding0Changed(ItemCompleteTransferItemBinding Item, int fieldId) {
    // Only fieldId 0 records a change, here as 0x1. The handlers for slots 1 to 5 use 0x2 through
    // 0x20, so the six bits never overlap the 0x40 full-rebind bit.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  public final boolean onItemBinding1Changed(ItemCompleteTransferItemBinding Item, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  public final boolean onItemBinding2Changed(ItemCompleteTransferItemBinding Item, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  public final boolean onItemBinding3Changed(ItemCompleteTransferItemBinding Item, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  public final boolean onItemBinding4Changed(ItemCompleteTransferItemBinding Item, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  public final boolean onItemBinding5Changed(ItemCompleteTransferItemBinding Item, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    // Cleared under the lock so a change arriving afterwards sets a new bit and schedules another
    // pass.
    synchronized(this) {
        mDirtyFlags = 0;
    }
    // Each child's bindings run immediately in this pass, regardless of which dirty bit caused it.
    executeBindingsOn(firstItem);
    executeBindingsOn(secondItem);
    executeBindingsOn(fourthItem);
    executeBindingsOn(thirdItem);
    executeBindingsOn(fifthItem);
    executeBindingsOn(sixthItem);
  }
}
