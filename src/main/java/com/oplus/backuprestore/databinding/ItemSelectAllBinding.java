/*
 * Holds the views of a select-all row, namely a layout, a checkbox and a text view. It provides
 * static factories that inflate item_select_all or bind an existing view of it. The class has no
 * bindable variables, so callers read and change the views through the fields.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.backuprestore.R;

public abstract class ItemSelectAllBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout selectAll;

  @NonNull
  public final COUICheckBox selectAllCheck;

  @NonNull
  public final TextView summaryText;

  public ItemSelectAllBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout selectAll, COUICheckBox selectAllCheck, TextView selectAllText) {
    // The third view argument, selectAllText, is stored in the summaryText field.
    super(_bindingComponent, _root, _localFieldCount);
    this.selectAll = selectAll;
    this.selectAllCheck = selectAllCheck;
    this.summaryText = selectAllText;
  }

  @NonNull
  public static ItemSelectAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent and the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemSelectAllBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a row with no parent, so the caller must attach its root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemSelectAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemSelectAllBinding>inflateInternal(inflater, R.layout.item_select_all, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ItemSelectAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates item_select_all and builds the binding through the library. The new root is added
    // to root only when attachToRoot is true.
    return ViewDataBinding.<ItemSelectAllBinding>inflateInternal(inflater, R.layout.item_select_all, root, attachToRoot, component);
  }

  public static ItemSelectAllBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSelectAllBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from item_select_all.
    return (ItemSelectAllBinding)bind(component, view, R.layout.item_select_all);
  }
}
