/*
 * Binds the child row of an expandable list, exposing its background view and answer text view
 * plus a bindable AnswerItem. The static inflate and bind factories all resolve to the
 * expandable_list_child_item layout and use the default binding component when none is given. They
 * return a binding whose setChildItem is supplied by a concrete subclass.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.view.CardSelectedItemView;
import com.oplus.melsaren.activity.question.AnswerItem;

public abstract class ExpandableListChildItemBinding extends ViewDataBinding {
  @NonNull
  public final CardSelectedItemView itemBackgroundView;

  @NonNull
  public final TextView expandChildText;

  /**
   * Item last passed to setChildItem and returned by getChildItem; it is null until set.
   */
  @Bindable
  public AnswerItem mChildItem;

  /**
   * The text view parameter is stored as expandChildText; both views are final once constructed.
   */
  public ExpandableListChildItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardSelectedItemView itemBackgroundView, TextView tvExpandChildText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemBackgroundView = itemBackgroundView;
    this.expandChildText = tvExpandChildText;
  }

  /**
   * Implementations keep the item and request a rebind so its answer text is shown; null is
   * allowed.
   */
  public abstract void setChildItem(@Nullable AnswerItem item);

  @Nullable
  public AnswerItem getChildItem() {
    return mChildItem;
  }

  @NonNull
  public static ExpandableListChildItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ExpandableListChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached row because no parent is given, so the caller must attach its root view.
    return (ExpandableListChildItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.expandable_list_child_item, null, false, component);
  }

  @NonNull
  public static ExpandableListChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ExpandableListChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root only lends layout parameters unless attachToRoot is true, in which case the row is also
    // added to it.
    return (ExpandableListChildItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.expandable_list_child_item, root, attachToRoot, component);
  }

  public static ExpandableListChildItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ExpandableListChildItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Attaches to a view already inflated from expandable_list_child_item instead of inflating a
    // new one; the cast assumes that layout.
    return (ExpandableListChildItemBinding)bind(component, view, R.layout.expandable_list_child_item);
  }
}
