/*
 * Renders a TipsItem into the unsupported child row: its tips content fills the summary text and
 * its content description, and its hide-divider flag toggles the divider. Changes flow through a
 * dirty-flag word guarded by the binding's lock. setItem and invalidateAll set bits and request a
 * rebind. executeBindings snapshots and clears the word, derives the divider visibility, then
 * updates the views when bit 0x1 or 0x2 was set.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.view.CardSelectedItemView;

import ui.model.TipsItem;

public class ExpandableListChildItemUnsupportBindingImpl extends ExpandableListChildItemUnsupportBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // Views found only by id take slots 3 and 4 of the five-slot bindings array. Slots 0 to 2 are
    // the root, divider and summary, which carry bound attributes.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.item_background_view, 3);
    sViewsWithIds.put(R.id.constraint_layout, 4);
  }

  // views
  @NonNull
  public final ConstraintLayout mboundView0;

  // 0x1: item changed, 0x2: full rebind; 0x4 / 0x8 pick the divider visibility
  public long mDirtyFlags = -1;

  public ExpandableListChildItemUnsupportBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  public ExpandableListChildItemUnsupportBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Slot 4 becomes constraintLayout, while slot 0, the root, is kept separately as mboundView0.
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[4]
        , (CardSelectedItemView) bindings[3]
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        );
    this.itemDivider.setTag(null);
    // The root is held here because the base class declares no field for it; its tag is cleared
    // like those of the other bound views.
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.panelItemSummary.setTag(null);
    setRootTag(root);
    // With the initial null item, the first pass shows the divider and an empty summary.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Replacing pending bits with 0x2 is enough, since 0x2 alone drives every view update in
      // executeBindings.
      mDirtyFlags = 0x2L;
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only id 2 is handled; any other id returns false and leaves the item as it was.
    if (2 == variableId) {
      setItem((TipsItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable TipsItem Item) {
    this.mItem = Item;
    synchronized(this) {
      // The item is stored before this bit is set, so the rebind it requests sees the new item.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so this binding never reacts to field-change callbacks.
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Taking and zeroing the flags under the lock lets a later setItem raise a fresh bit and get
      // its own pass.
      mDirtyFlags = 0;
    }
    int itemDividerVisibility = 0;
    String itemContent = null;
    TipsItem item = mItem;
    boolean itemDividerHidden = false;

    if ((dirtyFlags & 0x3L) != 0) {

        // A null item leaves the divider flag false and the content null.
        if (item != null) {
          // read item.dividerHidden
          itemDividerHidden = item.isHideDivider();
          // read item.content
          itemContent = item.getTipsContent();
        }
      // Derived bits record the chosen branch: a hidden divider sets 0x8, a shown one sets 0x4.
      if((dirtyFlags & 0x3L) != 0) {
        if(itemDividerHidden) {
            dirtyFlags |= 0x8L;
        }
        else {
            dirtyFlags |= 0x4L;
        }
      }
    }
        if((dirtyFlags & 0x3L)!= 0) {
            if(itemDividerHidden) {
                // INVISIBLE rather than GONE keeps the divider's space in the layout, so hiding it
                // does not shift the row.
                itemDividerVisibility = View.INVISIBLE;
            }
            else {
                itemDividerVisibility = View.VISIBLE;
            }
        }

    if ((dirtyFlags & 0x3L) != 0) {

        this.itemDivider.setVisibility(itemDividerVisibility);
        TextViewBindingAdapter.setText(this.panelItemSummary, itemContent);
        // The content description follows the summary text only when the build SDK level is at
        // least 4.
        if (getBuildSdkInt() >= 4) {

            this.panelItemSummary.setContentDescription(itemContent);
        }
    }
  }
}
