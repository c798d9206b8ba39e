/*
 * Binds one IDetailGroupItem to a group row. The item's title, detail text, tag color and
 * visibility, plus the check, background and rotate states, are written into the views. setItem
 * and invalidateAll record dirty bits under the object lock and request a rebind. executeBindings
 * later snapshots and clears those bits, reads mItem once, and updates every view when either bit
 * is set.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.backuprestore.R;

public class ItemDetailGroupLayoutBindingImpl extends ItemDetailGroupLayoutBinding {

  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Views that have ids but no bindings take slots 7 and 8, after the root (0) and the six bound
    // views (1 to 6). That is why mapBindings is asked for 9 slots.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.group_title_layout, 7);
    sViewsWithIds.put(R.id.rotate_img_layout, 8);
  }

  // 0x1: item changed, 0x2: full rebind
  public long mDirtyFlags = -1L;

  public ItemDetailGroupLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Walks the view tree once to fill the 9-slot array, then hands that array to the casting
    // constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  public ItemDetailGroupLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 0 local fields because this layout observes nothing. onFieldChange therefore never
    // has work to do.
    super(bindingComponent, root, 0
        , (com.garberex.appcompat.checkbox.COUICheckBox) bindings[6]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.RelativeLayout) bindings[7]
        , (com.oplus.foundation.activity.view.CardSelectedItemView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (com.garberex.appcompat.rotateview.COUIRotateView) bindings[5]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[2]
        );
    // Clears the tag each bound view carried for the mapping lookup, once the view has been
    // captured in a field.
    this.checkBox.setTag(null);
    this.container.setTag(null);
    this.selectedItemView.setTag(null);
    this.tagText.setTag(null);
    this.rotateView.setTag(null);
    this.detailText.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    // Must run last so the first rebind sees fully assigned fields. It overwrites the initial -1
    // flags with the full-rebind bit.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so any earlier item bit is replaced. That is harmless because
        // both bits trigger the same full update.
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
        // Id 3 is the only variable here; any other id returns false and nothing is stored. A
        // non-IDetailGroupItem value under id 3 fails the cast.
        if (3 == variableId) {
            setItem((com.oplus.foundation.activity.adapter.bean.IDetailGroupItem) variable);
        }
        else {
            variableSet = false;
        }
    return variableSet;
  }

  public void setItem(@Nullable com.oplus.foundation.activity.adapter.bean.IDetailGroupItem Item) {
    this.mItem = Item;
    synchronized(this) {
        // The flag is set under the lock shared with executeBindings, so a concurrent bind either
        // sees this change or clears it after the field is written.
        mDirtyFlags |= 0x1L;
    }
    // Listeners for property 3 are told the item changed before the view update is scheduled.
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so there is never a change to record.
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Reading and zeroing under the lock means a setItem arriving during the bind sets a fresh
        // bit and gets its own later rebind.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    com.oplus.foundation.activity.adapter.bean.IDetailGroupItem item = mItem;
    int itemTagTextColor = 0;
    java.lang.String itemTitle = null;
    int itemTagVisibility = 0;
    java.lang.String itemTagDetail = null;

    // The mask 0x3 covers both the item-changed and full-rebind bits. With a null item the locals
    // keep their defaults: null title and detail, color 0, and visibility 0, which is
    // View.VISIBLE.
    if ((dirtyFlags & 0x3L) != 0) {
        if (item != null) {
            itemTitle = item.getGroupTitle(getRoot().getContext());
            itemTagVisibility = item.getTagVisibility();
            itemTagTextColor = item.getColor(getRoot().getContext());
            itemTagDetail = item.getDetailText(getRoot().getContext());
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // The helper calls receive the item even when it is null, so each helper decides the empty
        // state for its own view.
        com.oplus.melsaren.utils.IconBindingHelper.bindCheckState(this.checkBox, item);
        com.oplus.melsaren.utils.IconBindingHelper.bindBackgroundState(this.selectedItemView, item);
        this.tagText.setTextColor(itemTagTextColor);
        this.tagText.setVisibility(itemTagVisibility);
        com.oplus.melsaren.utils.IconBindingHelper.bindRotateDetailState(this.rotateView, item);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailText, itemTagDetail);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemTitle);
    }
  }
}
