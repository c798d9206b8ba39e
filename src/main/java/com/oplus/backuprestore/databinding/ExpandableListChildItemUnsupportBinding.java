/*
 * Binds the unsupported-item child row, giving typed access to its constraint layout, background
 * view, divider image and summary text, and holds a bindable TipsItem. Every static inflate or
 * bind factory resolves to the expandable_list_child_item_unsupport layout. Each one defaults the
 * binding component when none is passed. The item reaches the views through the abstract setItem
 * that a subclass implements.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.view.CardSelectedItemView;

import ui.model.TipsItem;

public abstract class ExpandableListChildItemUnsupportBinding extends ViewDataBinding {
  /**
   * An inner layout found by id, distinct from the row's root view.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final CardSelectedItemView itemBackgroundView;

  @NonNull
  public final ImageView itemDivider;

  @NonNull
  public final TextView panelItemSummary;

  /**
   * Holds the item last given to setItem; getItem returns it, and it is null before any set.
   */
  @Bindable
  public TipsItem mItem;

  public ExpandableListChildItemUnsupportBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout constraintLayout,
      CardSelectedItemView itemBackgroundView, ImageView itemDivider, TextView panelItemSummary) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayout = constraintLayout;
    this.itemBackgroundView = itemBackgroundView;
    this.itemDivider = itemDivider;
    this.panelItemSummary = panelItemSummary;
  }

  /**
   * Implementations store the item and schedule an update of the divider and summary from it.
   */
  public abstract void setItem(@Nullable TipsItem item);

  @Nullable
  public TipsItem getItem() {
    return mItem;
  }

  @NonNull
  public static ExpandableListChildItemUnsupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ExpandableListChildItemUnsupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned row is detached and must be added by the caller.
    return (ExpandableListChildItemUnsupportBinding) ViewDataBinding.inflateInternal(inflater, R.layout.expandable_list_child_item_unsupport, null, false, component);
  }

  @NonNull
  public static ExpandableListChildItemUnsupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ExpandableListChildItemUnsupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root only supplies layout parameters and the row is not added to
    // it.
    return (ExpandableListChildItemUnsupportBinding) ViewDataBinding.inflateInternal(inflater, R.layout.expandable_list_child_item_unsupport, root, attachToRoot, component);
  }

  public static ExpandableListChildItemUnsupportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ExpandableListChildItemUnsupportBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps an existing view inflated from this layout instead of creating one; the cast assumes
    // the view came from that layout.
    return (ExpandableListChildItemUnsupportBinding)bind(component, view, R.layout.expandable_list_child_item_unsupport);
  }
}
