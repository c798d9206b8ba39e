/*
 * Describes the abstract binding contract for a detail-group row: seven child views exposed as
 * final fields, plus one bindable IDetailGroupItem. A concrete subclass supplies setItem, which
 * stores the item and schedules a rebind that pushes the item's state into these views. Callers
 * use getItem to read back whatever was last stored.
 */
package com.oplus.backuprestore.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.rotateview.COUIRotateView;
import com.oplus.foundation.activity.adapter.bean.IDetailGroupItem;
import com.oplus.foundation.activity.view.CardSelectedItemView;

public abstract class ItemDetailGroupLayoutBinding extends ViewDataBinding {
  @NonNull
  public final COUICheckBox checkBox;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final CardSelectedItemView selectedItemView;

  @NonNull
  public final TextView tagText;

  @NonNull
  public final COUIRotateView rotateView;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView titleText;

  /**
   * Holds the bound item. The concrete setItem assigns it, and the rebind reads it; it stays null
   * until setItem runs.
   */
  @Bindable
  public IDetailGroupItem mItem;

  /**
   * Takes the views from the subclass, which casts them out of its mapped binding array. The views
   * kept as fields here are the ones later rebinds write to.
   */
  public ItemDetailGroupLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      COUICheckBox checkBox, RelativeLayout container, RelativeLayout groupTitleLayout,
      CardSelectedItemView selectedItemView, TextView tagText, COUIRotateView rotateView,
      LinearLayout rotateImgLayout, TextView detailText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.container = container;
    this.selectedItemView = selectedItemView;
    this.tagText = tagText;
    this.rotateView = rotateView;
    this.detailText = detailText;
    this.titleText = titleText;
  }

  /**
   * Implementations must store the item in mItem and schedule a rebind; null is allowed and leaves
   * every bound view in its empty state.
   */
  public abstract void setItem(@Nullable IDetailGroupItem item);

  @Nullable
  public IDetailGroupItem getItem() {
    return mItem;
  }
}
