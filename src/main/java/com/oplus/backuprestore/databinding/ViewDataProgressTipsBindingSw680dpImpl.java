/*
 * Binds the tips layout variant that includes six item_complete_transfer_item rows directly under
 * its root. The layout has no variables of its own, so its work is to register the six child
 * bindings and keep them in step. Construction maps the includes, registers each child as
 * contained, and forces a full invalidate. The later calls forward to every child: invalidation,
 * pending checks, lifecycle owner and binding execution. Change notifications from a child set
 * that child's own bit in mDirtyFlags.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewDataProgressTipsBindingSw680dpImpl extends ViewDataProgressTipsBinding {

  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Seven slots: the root at 0 and the six included rows at 1 to 6. All six hang off the root,
    // the first argument 0, and each inflates the same item layout.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(0, 
            new String[] {"item_complete_transfer_item", "item_complete_transfer_item", "item_complete_transfer_item", "item_complete_transfer_item", "item_complete_transfer_item", "item_complete_transfer_item"},
            new int[] {1, 2, 3, 4, 5, 6},
            new int[] {com.coloros.backuprestore.R.layout.item_complete_transfer_item, com.coloros.backuprestore.R.layout.item_complete_transfer_item, com.coloros.backuprestore.R.layout.item_complete_transfer_item,
                    com.coloros.backuprestore.R.layout.item_complete_transfer_item, com.coloros.backuprestore.R.layout.item_complete_transfer_item, com.coloros.backuprestore.R.layout.item_complete_transfer_item});
    sViewsWithIds = null;
  }

  // one bit per included binding, 0x40 for a full rebind
  public long mDirtyFlags = -1L;

  public ViewDataProgressTipsBindingSw680dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Seven matches the IncludedLayouts size, so each include gets its own slot in the array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  public ViewDataProgressTipsBindingSw680dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 6 is the local field count, one per included binding. It sizes the listener slots that
    // onFieldChange's localFieldId indexes.
    super(bindingComponent, root, 6
        , (ItemCompleteTransferItemBinding) bindings[6]
        , (ItemCompleteTransferItemBinding) bindings[3]
        , (ItemCompleteTransferItemBinding) bindings[1]
        , (android.view.View) bindings[0]
        , (ItemCompleteTransferItemBinding) bindings[2]
        , (ItemCompleteTransferItemBinding) bindings[5]
        , (ItemCompleteTransferItemBinding) bindings[4]
        );
    // Registering each child as contained routes the child's rebind requests through this binding,
    // so the rows update in the same pass as the parent.
    setContainedBinding(this.sixthItem);
    setContainedBinding(this.thirdItem);
    setContainedBinding(this.firstItem);
    this.tipsLayout.setTag(null);
    setContainedBinding(this.secondItem);
    setContainedBinding(this.fifthItem);
    setContainedBinding(this.fourthItem);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The parent's bit and every child's flags are reset together. A later executeBindings
        // will then re-run each row's bindings in full.
        mDirtyFlags = 0x40L;
    }
    this.firstItem.invalidateAll();
    this.secondItem.invalidateAll();
    this.thirdItem.invalidateAll();
    this.fourthItem.invalidateAll();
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
    // Checks stop at the first child with pending work. Each child is consulted only after this
    // binding's own flags are zero.
    if (this.firstItem.hasPendingBindings()) {
        return true;
    }
    if (this.secondItem.hasPendingBindings()) {
        return true;
    }
    if (this.thirdItem.hasPendingBindings()) {
        return true;
    }
    if (this.fourthItem.hasPendingBindings()) {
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
    // There are no variables to set, so any id reports success and nothing is stored.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    // Children get the same owner, so each row observes LiveData against the same lifecycle as the
    // parent.
    super.setLifecycleOwner(lifecycleOwner);
    this.firstItem.setLifecycleOwner(lifecycleOwner);
    this.secondItem.setLifecycleOwner(lifecycleOwner);
    this.thirdItem.setLifecycleOwner(lifecycleOwner);
    this.fourthItem.setLifecycleOwner(lifecycleOwner);
    this.fifthItem.setLifecycleOwner(lifecycleOwner);
    this.sixthItem.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot, 0 to 5, of a registered child binding. An id outside that range is
    // ignored and reported as unhandled.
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
    // Only fieldId 0 marks this child dirty; other property ids return false and leave the flags
    // alone. Slots 1 to 5 set 0x2, 0x4, 0x8, 0x10 and 0x20 in turn.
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
    synchronized(this) {
        // The flags are cleared without being inspected, because nothing here depends on which bit
        // was set. Every call then runs all six children.
        mDirtyFlags = 0;
    }
    // executeBindingsOn runs each child's pending bindings now, rather than waiting for the
    // child's own scheduled pass.
    executeBindingsOn(firstItem);
    executeBindingsOn(secondItem);
    executeBindingsOn(thirdItem);
    executeBindingsOn(fourthItem);
    executeBindingsOn(fifthItem);
    executeBindingsOn(sixthItem);
  }
}
