/*
 * Holds typed references to the four views of the wait lock layout and provides static factories
 * to inflate the layout or bind an existing tree. Overloads without a component supply
 * DataBindingUtil's default component and fall through to the deprecated ones, which give the
 * layout id to ViewDataBinding. The concrete binding returned there fills the final fields once.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.textview.COUITextView;
import com.oplus.backuprestore.R;

/**
 * Every field is final and non-null, so the subclass must pass all four views when constructed.
 */
public abstract class QuickSetupOldPhoneFragmentWaitLockBinding extends ViewDataBinding {
  @NonNull
  public final TextView closePanelBtn;

  @NonNull
  public final ConstraintLayout waitLockPanelRoot;

  @NonNull
  public final COUITextView waitLockTipsDesc;

  @NonNull
  public final ImageView waitLockTipsImage;

  /**
   * The three leading arguments go to ViewDataBinding; the four views follow in field declaration
   * order.
   */
  public QuickSetupOldPhoneFragmentWaitLockBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView closePanelBtn, ConstraintLayout waitLockPanelRoot,
      COUITextView waitLockTipsDesc, ImageView waitLockTipsImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closePanelBtn = closePanelBtn;
    this.waitLockPanelRoot = waitLockPanelRoot;
    this.waitLockTipsDesc = waitLockTipsDesc;
    this.waitLockTipsImage = waitLockTipsImage;
  }

  @NonNull
  public static QuickSetupOldPhoneFragmentWaitLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QuickSetupOldPhoneFragmentWaitLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static QuickSetupOldPhoneFragmentWaitLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout under the given parent, attaching only when asked.
    return ViewDataBinding.<QuickSetupOldPhoneFragmentWaitLockBinding>inflateInternal(inflater, R.layout.quick_setup_old_phone_fragment_wait_lock, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static QuickSetupOldPhoneFragmentWaitLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent, so the returned root is unattached and has no parent layout params.
    return ViewDataBinding.<QuickSetupOldPhoneFragmentWaitLockBinding>inflateInternal(inflater, R.layout.quick_setup_old_phone_fragment_wait_lock, null, false, component);
  }

  public static QuickSetupOldPhoneFragmentWaitLockBinding bind(@NonNull View view) {
    // Binds an already inflated tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static QuickSetupOldPhoneFragmentWaitLockBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from this layout, since the base bind chooses the
    // binding by layout id.
    return (QuickSetupOldPhoneFragmentWaitLockBinding)bind(component, view, R.layout.quick_setup_old_phone_fragment_wait_lock);
  }
}
