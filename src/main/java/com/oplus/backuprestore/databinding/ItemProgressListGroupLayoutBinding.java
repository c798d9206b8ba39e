/*
 * Declares the view fields and the two bindable variables for a group row of the progress list,
 * plus static factories that create or attach such a binding. The constructor only stores the
 * views it is handed; the subclass decides which slot of its mapped view array becomes which
 * field. Callers either inflate item_progress_list_group_layout or bind to a view already inflated
 * from it, then push data through setGroupItem and setNeedPlayAnimationList, whose values the
 * getters read back from the @Bindable fields.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.rotateview.COUIRotateView;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.adapter.bean.IGroupItem;
import com.oplus.foundation.activity.view.CardSelectedItemView;

import java.util.ArrayList;

public abstract class ItemProgressListGroupLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout checkboxLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final RelativeLayout groupListItem;

  @NonNull
  public final RelativeLayout groupListItemLayout;

  @NonNull
  public final RelativeLayout groupTitleLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CardSelectedItemView itemBackgroundView;

  @NonNull
  public final ImageView itemDivider;

  @NonNull
  public final COUIRotateView rotateImg;

  @NonNull
  public final LinearLayout rotateImgLayout;

  @NonNull
  public final COUICheckBox stateCheckbox;

  @NonNull
  public final LottieAnimationView stateImg;

  @NonNull
  public final TextView stateText;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView title;

  /**
   * Written by the subclass setter and read by getGroupItem; null until a group item is set.
   */
  @Bindable
  public IGroupItem mGroupItem;

  /**
   * Passed together with the group item to the state image binding; null until set.
   */
  @Bindable
  public ArrayList<java.lang.String> mNeedPlayAnimationList;

  public ItemProgressListGroupLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout checkboxLayout, View dividerView,
      RelativeLayout groupListItem, RelativeLayout groupListItemLayout,
      RelativeLayout groupTitleLayout, ImageView icon, CardSelectedItemView itemBackgroundView,
      ImageView itemDivider, COUIRotateView rotateImg, LinearLayout rotateImgLayout,
      COUICheckBox stateCheckbox, LottieAnimationView stateImg, TextView stateText,
      TextView subtitle, TextView tips, TextView title) {
    // ItemProgressListGroupLayoutBindingImpl passes 0 for _localFieldCount, so no observable
    // fields are watched.
    super(_bindingComponent, _root, _localFieldCount);
    this.checkboxLayout = checkboxLayout;
    this.dividerView = dividerView;
    this.groupListItem = groupListItem;
    this.groupListItemLayout = groupListItemLayout;
    this.groupTitleLayout = groupTitleLayout;
    this.icon = icon;
    this.itemBackgroundView = itemBackgroundView;
    this.itemDivider = itemDivider;
    this.rotateImg = rotateImg;
    this.rotateImgLayout = rotateImgLayout;
    this.stateCheckbox = stateCheckbox;
    this.stateImg = stateImg;
    this.stateText = stateText;
    this.subtitle = subtitle;
    this.tips = tips;
    this.title = title;
  }

  /**
   * ItemProgressListGroupLayoutBindingImpl stores the item and sets dirty bit 0x1, which schedules
   * a rebind of every view that depends on the group item.
   */
  public abstract void setGroupItem(@Nullable IGroupItem groupItem);

  @Nullable
  public IGroupItem getGroupItem() {
    return mGroupItem;
  }

  /**
   * ItemProgressListGroupLayoutBindingImpl sets dirty bit 0x2 here, which on its own rebinds only
   * the state image.
   */
  public abstract void setNeedPlayAnimationList(
      @Nullable ArrayList<java.lang.String> needPlayAnimationList);

  @Nullable
  public ArrayList<java.lang.String> getNeedPlayAnimationList() {
    return mNeedPlayAnimationList;
  }

  @NonNull
  public static ItemProgressListGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the process-wide default DataBindingComponent to the four-argument form, which
    // inflates item_progress_list_group_layout under root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemProgressListGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, through the two-argument form and the default
    // component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemProgressListGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached row, so the caller must add its
    // root view to a parent itself.
    return ViewDataBinding.<ItemProgressListGroupLayoutBinding>inflateInternal(inflater, R.layout.item_progress_list_group_layout, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ItemProgressListGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and builds the binding through the library. When attachToRoot is true,
    // the new root is added to root.
    return ViewDataBinding.<ItemProgressListGroupLayoutBinding>inflateInternal(inflater, R.layout.item_progress_list_group_layout, root, attachToRoot, component);
  }

  public static ItemProgressListGroupLayoutBinding bind(@NonNull View view) {
    // Attaches to a view already inflated from item_progress_list_group_layout, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemProgressListGroupLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The library looks up the binding class by layout id, so the cast holds only if the view came
    // from this layout.
    return (ItemProgressListGroupLayoutBinding)bind(component, view, R.layout.item_progress_list_group_layout);
  }
}
