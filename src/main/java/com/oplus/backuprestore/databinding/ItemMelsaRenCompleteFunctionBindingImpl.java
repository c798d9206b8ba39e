/*
 * Concrete binding for the function layout. It collects ten views from the inflated tree, gives
 * nine of them to the abstract parent, and keeps the root and the include container itself. Seven
 * included bindings are registered as children, and every pass (invalidate, pending check,
 * lifecycle owner, execution) is forwarded to them in layout order. mDirtyFlags, guarded by
 * synchronized(this), uses bits 0x1 to 0x40 for the seven includes and 0x80 for a full invalidate.
 * With no variables of its own, executeBindings only clears the flags and runs the children.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.oplus.backuprestore.R;

public class ItemMelsaRenCompleteFunctionBindingImpl extends ItemMelsaRenCompleteFunctionBinding {
  /**
   * Slot 1 is the LinearLayout holding six item_complete_bottom_list includes in slots 2 to 7 and
   * one item_history_report_list include in slot 8.
   */
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Only the empty view needs an id mapping, to slot 9.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  @NonNull
  public final LinearLayout mboundView0;

  @NonNull
  public final LinearLayout mboundView1;

  /**
   * Starts with every bit set and is replaced by 0x80 when the constructor calls invalidateAll.
   */
  public long mDirtyFlags = -1L;

  static {
    // The size 10 must equal the count given to mapBindings, since both size the same slot array.
    sIncludes = new ViewDataBinding.IncludedLayouts(10);
    sIncludes.setIncludes(1, new String[] {"item_complete_bottom_list", "item_complete_bottom_list", "item_complete_bottom_list", "item_complete_bottom_list", "item_complete_bottom_list", "item_complete_bottom_list", "item_history_report_list"}, new int[] {2, 3, 4, 5, 6, 7, 8}, new int[] {R.layout.item_complete_bottom_list, R.layout.item_complete_bottom_list, R.layout.item_complete_bottom_list, R.layout.item_complete_bottom_list, R.layout.item_complete_bottom_list, R.layout.item_complete_bottom_list, R.layout.item_history_report_list});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.complete_empty_view, 9);
  }

  public ItemMelsaRenCompleteFunctionBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings fills a 10-element array: 0 root, 1 include container, 2 to 8 includes, 9 empty
    // view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  public ItemMelsaRenCompleteFunctionBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // 7 observable local fields, one per include, matching onFieldChange cases 0 to 6. Example:
    // wechatGuideView is slot 2, the first include, and historyReportList is slot 8, the last.
    super(bindingComponent, root, 7
      , (ItemCompleteBottomListBinding) bindings[4]
      , (FrameLayout) bindings[9]
      , (ItemHistoryReportListBinding) bindings[8]
      , (ItemCompleteBottomListBinding) bindings[5]
      , (ItemCompleteBottomListBinding) bindings[3]
      , (ItemCompleteBottomListBinding) bindings[6]
      , (ItemCompleteBottomListBinding) bindings[7]
      , (ItemCompleteBottomListBinding) bindings[2]
      );
    // Registers each include as a child so its rebinding runs through this binding.
    setContainedBinding(this.compatibilityCheckTip);
    setContainedBinding(this.historyReportList);
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clearing the tag removes the marker mapBindings used to find this view.
    this.mboundView0.setTag(null);
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    setContainedBinding(this.necessaryAppPanel);
    setContainedBinding(this.notSupportCloneData);
    setContainedBinding(this.notSupportUAppTip);
    setContainedBinding(this.walletAppInfo);
    setContainedBinding(this.wechatGuideView);
    // Tags the root with this binding so a later bind on the same view can find it.
    setRootTag(root);
    // Schedules the first pass, so every include runs its bindings once.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x80 sits one above the seven per-include bits 0x1 to 0x40.
        mDirtyFlags = 0x80L;
    }
    // The children are invalidated before requestRebind so the single scheduled pass covers them
    // as well.
    wechatGuideView.invalidateAll();
    notSupportCloneData.invalidateAll();
    compatibilityCheckTip.invalidateAll();
    necessaryAppPanel.invalidateAll();
    notSupportUAppTip.invalidateAll();
    walletAppInfo.invalidateAll();
    historyReportList.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Checks its own flags under the lock first, then each include in layout order; the first
    // pending one ends the scan with true.
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (wechatGuideView.hasPendingBindings()) {
        return true;
    }
    if (notSupportCloneData.hasPendingBindings()) {
        return true;
    }
    if (compatibilityCheckTip.hasPendingBindings()) {
        return true;
    }
    if (necessaryAppPanel.hasPendingBindings()) {
        return true;
    }
    if (notSupportUAppTip.hasPendingBindings()) {
        return true;
    }
    if (walletAppInfo.hasPendingBindings()) {
        return true;
    }
    if (historyReportList.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Each include gets the same owner, so any lifecycle-aware data inside it follows this
    // binding's lifecycle.
    super.setLifecycleOwner(lifecycleOwner);
    wechatGuideView.setLifecycleOwner(lifecycleOwner);
    notSupportCloneData.setLifecycleOwner(lifecycleOwner);
    compatibilityCheckTip.setLifecycleOwner(lifecycleOwner);
    necessaryAppPanel.setLifecycleOwner(lifecycleOwner);
    notSupportUAppTip.setLifecycleOwner(lifecycleOwner);
    walletAppInfo.setLifecycleOwner(lifecycleOwner);
    historyReportList.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId maps to an include in a different order from the dirty bits' layout order; an
    // unknown id returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeHistoryReportList((ItemHistoryReportListBinding) object, fieldId);
      case 1 :
        return onChangeWalletAppInfo((ItemCompleteBottomListBinding) object, fieldId);
      case 2 :
        return onChangeWechatGuideView((ItemCompleteBottomListBinding) object, fieldId);
      case 3 :
        return onChangeNotSupportCloneData((ItemCompleteBottomListBinding) object, fieldId);
      case 4 :
        return onChangeCompatibilityCheckTip((ItemCompleteBottomListBinding) object, fieldId);
      case 5 :
        return onChangeNecessaryAppPanel((ItemCompleteBottomListBinding) object, fieldId);
      case 6 :
        return onChangeNotSupportUAppTip((ItemCompleteBottomListBinding) object, fieldId);
    }
    return false;
  }
  public final boolean onChangeHistoryReportList(ItemHistoryReportListBinding HistoryReportList,
      int fieldId) {
    // Only fieldId 0, a change of the whole object, sets a bit; notifications for single
    // properties return false.
    if (fieldId == 0) {
      synchronized(this) {
        // Example: a history-list change after a wallet change leaves 0x2 | 0x1 = 0x3.
        mDirtyFlags |= 0x1L;
        }
      return true;
    }
    return false;
  }
  public final boolean onChangeWalletAppInfo(ItemCompleteBottomListBinding WalletAppInfo, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
        }
      return true;
    }
    return false;
  }
  public final boolean onChangeWechatGuideView(ItemCompleteBottomListBinding WechatGuideView,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
        }
      return true;
    }
    return false;
  }
  public final boolean onChangeNotSupportCloneData(ItemCompleteBottomListBinding NotSupportCloneData,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x8L;
        }
      return true;
    }
    return false;
  }
  public final boolean onChangeCompatibilityCheckTip(
      ItemCompleteBottomListBinding CompatibilityCheckTip, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x10L;
        }
      return true;
    }
    return false;
  }
  public final boolean onChangeNecessaryAppPanel(ItemCompleteBottomListBinding NecessaryAppPanel,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x20L;
        }
      return true;
    }
    return false;
  }
  public final boolean onChangeNotSupportUAppTip(ItemCompleteBottomListBinding NotSupportUAppTip,
      int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x40L;
        }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Reset happens before the children run, so a change that arrives mid-pass sets its bit
      // again.
      mDirtyFlags = 0;
    }
    // Follows the include order in the layout, from wechatGuideView through historyReportList.
    executeBindingsOn(wechatGuideView);
    executeBindingsOn(notSupportCloneData);
    executeBindingsOn(compatibilityCheckTip);
    executeBindingsOn(necessaryAppPanel);
    executeBindingsOn(notSupportUAppTip);
    executeBindingsOn(walletAppInfo);
    executeBindingsOn(historyReportList);
  }
}
