/*
 * Holds typed references to the views of R.layout.quick_setup_wait_data_sync_fragment, which a
 * subclass constructor assigns once. Each static factory either inflates that layout through
 * inflateInternal or wraps an already inflated view through bind. The default binding component is
 * used unless the caller supplies one, and the default variants forward to the component variants.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.textview.COUITextView;
import com.oplus.backuprestore.R;

public abstract class QuickSetupWaitDataSyncFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView closePanelBtn;

  @NonNull
  public final ImageView waitDataSyncImage;

  @NonNull
  public final LinearLayout waitSyncDescLl;

  @NonNull
  public final ConstraintLayout waitSyncPanelRoot;

  @NonNull
  public final COUITextView waitSyncSubtitle;

  @NonNull
  public final COUITextView waitSyncTitle;

  /**
   * _localFieldCount goes straight to ViewDataBinding and sets how many observable fields can be
   * tracked. A subclass with nothing to observe passes 0.
   */
  public QuickSetupWaitDataSyncFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView closePanelBtn, ImageView waitDataSyncImage,
      LinearLayout waitSyncDescLl, ConstraintLayout waitSyncPanelRoot,
      COUITextView waitSyncSubtitle, COUITextView waitSyncTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closePanelBtn = closePanelBtn;
    this.waitDataSyncImage = waitDataSyncImage;
    this.waitSyncDescLl = waitSyncDescLl;
    this.waitSyncPanelRoot = waitSyncPanelRoot;
    this.waitSyncSubtitle = waitSyncSubtitle;
    this.waitSyncTitle = waitSyncTitle;
  }

  @NonNull
  public static QuickSetupWaitDataSyncFragmentBinding inflateDefault(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the tree comes back detached and its root's layout params are not
    // resolved against any container.
    return inflateWithoutRoot(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QuickSetupWaitDataSyncFragmentBinding inflateWithRoot(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing root lets the inflater build layout params for the new tree. With attachToRoot true,
    // the tree is also added to root.
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static QuickSetupWaitDataSyncFragmentBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal chooses the binding by layout id, so this cast holds only while this id is
    // the one passed.
    return (QuickSetupWaitDataSyncFragmentBinding)inflateInternal(inflater, R.layout.quick_setup_wait_data_sync_fragment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static QuickSetupWaitDataSyncFragmentBinding inflateWithoutRoot(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return (QuickSetupWaitDataSyncFragmentBinding)inflateInternal(inflater, R.layout.quick_setup_wait_data_sync_fragment, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new tree.
   */
  public static QuickSetupWaitDataSyncFragmentBinding bindView(@NonNull View view) {
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static QuickSetupWaitDataSyncFragmentBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object component) {
    return (QuickSetupWaitDataSyncFragmentBinding)bind(component, view, R.layout.quick_setup_wait_data_sync_fragment);
  }
}
