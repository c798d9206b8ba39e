/*
 * Fills the detail row from an IItem: the item's detail text becomes the title, its size becomes
 * the subtitle, and the checkbox and icon are bound through IconBindingHelper. Changes go through
 * a dirty-flag word guarded by the binding's monitor. setItem and invalidateAll set bits and
 * request a rebind, and executeBindings later snapshots and clears the word, then refreshes the
 * views only when bit 0x1 or 0x2 was set. A size of zero switches the subtitle to the no_app_data
 * string instead of a formatted size.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.FormatUtils;
import com.oplus.foundation.activity.adapter.bean.IItem;
import com.oplus.foundation.activity.view.CardSelectedItemView;
import com.oplus.melsaren.utils.IconBindingHelper;

public class DetailItemLayoutBindingImpl extends DetailItemLayoutBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // Views found by id rather than by binding tag land in slots 5 to 8 of the bindings array;
    // slots 0 to 4 hold the views that carry bound attributes.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.item_background_view, 5);
    sViewsWithIds.put(R.id.group_list_item, 6);
    sViewsWithIds.put(R.id.group_title_layout, 7);
    sViewsWithIds.put(R.id.item_divider, 8);
  }

  // 0x1: item changed, 0x2: full rebind; 0x4 / 0x8 pick the size text or the "no data" text
  public long mDirtyFlags = -1;

  public DetailItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings scans the root into an array of nine slots, matching the nine views the
    // superclass constructor expects.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  public DetailItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (COUICheckBox) bindings[4]
        , (RelativeLayout) bindings[6]
        , (RelativeLayout) bindings[7]
        , (ImageView) bindings[1]
        , (CardSelectedItemView) bindings[5]
        , (ImageView) bindings[8]
        , (RelativeLayout) bindings[0]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        );
    // The binding tags on the bound views are no longer needed once they are mapped, so they are
    // cleared; setRootTag then marks the root as belonging to this binding.
    this.checkBox.setTag(null);
    this.icon.setTag(null);
    this.itemView.setTag(null);
    this.subtitle.setTag(null);
    this.title.setTag(null);
    setRootTag(root);
    // Forces a first full bind so the views reflect the still-null item even before setItem is
    // called: an empty title and the no_app_data subtitle.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assignment rather than OR drops any pending item bit, which does no harm because 0x2 alone
      // already triggers every view update.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero bit, including the initial -1 before invalidateAll runs, means a rebind is
      // pending.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only variable id 3 is recognised; any other id leaves the binding untouched and returns
    // false.
    if (3 == variableId) {
      setItem((IItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable IItem Item) {
    this.mItem = Item;
    synchronized(this) {
      // The field is written before the flag is raised, so the rebind this flag triggers reads the
      // new item.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (zero local fields), so field-change callbacks never
    // cause a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Because the word is snapshotted and cleared under the lock, a setItem that lands during
      // the rest of this method sets a fresh bit and gets its own rebind.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    IItem mItem = this.mItem;
    long mItemSize = 0;
    String mItemDetailTextViewGetContext = null;
    boolean zeroLong = false;

    if ((dirtyFlags & 0x3L) != 0) {

        // With a null item the size stays 0 and the title text stays null, so the row shows an
        // empty title and the no_app_data subtitle.
        if (mItem != null) {
          // read mItem.size
          mItemSize = mItem.getSize();
          // read mItem.getDetailText(getRoot().getContext())
          mItemDetailTextViewGetContext = mItem.getDetailText(getRoot().getContext());
        }

        // read (mItem.size) == (0)
        zeroLong = (mItemSize) == (0L);
      // Derived bits record which subtitle branch applies: a size of 0 sets 0x8, while a size of,
      // for example, 2048 sets 0x4 and leads to the formatting step below.
      if((dirtyFlags & 0x3L) != 0) {
        if(zeroLong) {
            dirtyFlags |= 0x8L;
        }
        else {
            dirtyFlags |= 0x4L;
        }
      }
    }

        String stringFormatFileSizeShortItemSize = null;

    // Formatting runs only on the 0x4 branch, so an item of size 0 never calls FormatUtils.
    if ((dirtyFlags & 0x4L) != 0) {

            // read FormatUtils.formatFileSizeShort(getRoot().getContext(),mItemSize)
            stringFormatFileSizeShortItemSize = FormatUtils.formatFileSizeShort(getRoot().getContext(), mItemSize);
    }
        String subtitleItemAndroidStringNoAppDataStringFormatFileSizeShortItemSize = null;

    if ((dirtyFlags & 0x3L) != 0) {

            if(zeroLong) {
                subtitleItemAndroidStringNoAppDataStringFormatFileSizeShortItemSize = this.subtitle.getResources().getString(R.string.no_app_data);
            }
            else {
                subtitleItemAndroidStringNoAppDataStringFormatFileSizeShortItemSize = stringFormatFileSizeShortItemSize;
            }
    }

    if ((dirtyFlags & 0x3L) != 0) {

        // All four views are refreshed together from the same snapshot, which keeps the checkbox,
        // icon, title and subtitle consistent with one item.
        IconBindingHelper.bindCheckState(this.checkBox, mItem);
        IconBindingHelper.bindItemSrc(this.icon, mItem, 0);
        TextViewBindingAdapter.setText(this.subtitle, subtitleItemAndroidStringNoAppDataStringFormatFileSizeShortItemSize);
        TextViewBindingAdapter.setText(this.title, mItemDetailTextViewGetContext);
    }
  }
}
