/*
 * Gives typed access to the views of the activity_unsupport_phone_clone layout, with factories
 * that inflate it or attach to an existing view. Each factory passes that resource to the data
 * binding runtime. The runtime builds the concrete subclass and hands it the views it found.
 * Overloads without a component fill in the default one. Every field here is a plain view, not a
 * nested binding.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.expandable.COUIExpandableRecyclerView;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.oplus.backuprestore.R;

public abstract class ActivityUnsupportMelsaRenBinding extends ViewDataBinding {
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final TextView bottomTips;

  @NonNull
  public final COUIButton btnStart;

  @NonNull
  public final COUICheckBox checkBox;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final COUIExpandableRecyclerView unSupportRecyclerView;

  @NonNull
  public final COUIPercentWidthConstraintLayout unSupportRecyclerViewParent;

  /**
   * Only the subclass calls this, with views already located. It passes a count of zero because
   * none of these fields is observed.
   */
  public ActivityUnsupportMelsaRenBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomDivider, ConstraintLayout bottomLayout, TextView bottomTips,
      COUIButton btnStart, COUICheckBox checkBox, ConstraintLayout containerLayout,
      COUIExpandableRecyclerView unSupportRecyclerView,
      COUIPercentWidthConstraintLayout unSupportRecyclerViewParent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomDivider = bottomDivider;
    this.bottomLayout = bottomLayout;
    this.bottomTips = bottomTips;
    this.btnStart = btnStart;
    this.checkBox = checkBox;
    this.containerLayout = containerLayout;
    this.unSupportRecyclerView = unSupportRecyclerView;
    this.unSupportRecyclerViewParent = unSupportRecyclerViewParent;
  }

  public static ActivityUnsupportMelsaRenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUnsupportMelsaRenBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The runtime matches the view to activity_unsupport_phone_clone and returns the binding
    // registered for it. The cast holds only for a view from that layout.
    return (ActivityUnsupportMelsaRenBinding)ViewDataBinding.bind(component, view, R.layout.activity_unsupport_phone_clone);
  }

  @NonNull
  public static ActivityUnsupportMelsaRenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityUnsupportMelsaRenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot false only lends layout parameters. With true, the new
    // tree is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUnsupportMelsaRenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityUnsupportMelsaRenBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_unsupport_phone_clone, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityUnsupportMelsaRenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the tree is returned detached and its root gets no parent layout parameters.
    return (ActivityUnsupportMelsaRenBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_unsupport_phone_clone, null, false, component);
  }
}
