/*
 * Holds typed references to the views of the PIN input layout and offers static factories that
 * inflate that layout or bind an existing tree to it. Overloads without a component fill in
 * DataBindingUtil's default component and delegate to the deprecated overloads, which pass the
 * layout id to ViewDataBinding. The concrete binding built there fills the seven final view fields
 * once.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.textview.COUITextView;
import com.oplus.backuprestore.R;
import com.oplus.bootguide.oldphone.view.MelsaRenCodeInputView;

/**
 * All seven view fields are final and non-null, so a subclass must supply every one at
 * construction.
 */
public abstract class QuickSetupOldPhoneFragmentPinInputBinding extends ViewDataBinding {
  @NonNull
  public final TextView closePanelBtn;

  @NonNull
  public final RelativeLayout panelTopLl;

  @NonNull
  public final COUITextView pinCodeErrorTips;

  @NonNull
  public final COUITextView pinCodeInputDesc;

  @NonNull
  public final COUITextView pinCodeInputTitle;

  @NonNull
  public final MelsaRenCodeInputView pinCodeInputView;

  @NonNull
  public final ConstraintLayout pinInputPanelRoot;

  /**
   * Views arrive in field declaration order after the three base arguments and are stored without
   * checks.
   */
  public QuickSetupOldPhoneFragmentPinInputBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView closePanelBtn, RelativeLayout panelTopLl,
      COUITextView pinCodeErrorTips, COUITextView pinCodeInputDesc, COUITextView pinCodeInputTitle,
      MelsaRenCodeInputView pinCodeInputView, ConstraintLayout pinInputPanelRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closePanelBtn = closePanelBtn;
    this.panelTopLl = panelTopLl;
    this.pinCodeErrorTips = pinCodeErrorTips;
    this.pinCodeInputDesc = pinCodeInputDesc;
    this.pinCodeInputTitle = pinCodeInputTitle;
    this.pinCodeInputView = pinCodeInputView;
    this.pinInputPanelRoot = pinInputPanelRoot;
  }

  @NonNull
  public static QuickSetupOldPhoneFragmentPinInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, through the component overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QuickSetupOldPhoneFragmentPinInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static QuickSetupOldPhoneFragmentPinInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates under the given parent, attaching only if asked, and returns the binding registered
    // for this layout id.
    return ViewDataBinding.<QuickSetupOldPhoneFragmentPinInputBinding>inflateInternal(inflater, R.layout.quick_setup_old_phone_fragment_pin_input, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static QuickSetupOldPhoneFragmentPinInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent means no parent layout params are applied; the caller adds the root view to a
    // container itself.
    return ViewDataBinding.<QuickSetupOldPhoneFragmentPinInputBinding>inflateInternal(inflater, R.layout.quick_setup_old_phone_fragment_pin_input, null, false, component);
  }

  public static QuickSetupOldPhoneFragmentPinInputBinding bind(@NonNull View view) {
    // Wraps a tree already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static QuickSetupOldPhoneFragmentPinInputBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is valid only for a view inflated from this same layout, because the base bind
    // chooses the binding class by that id.
    return (QuickSetupOldPhoneFragmentPinInputBinding)bind(component, view, R.layout.quick_setup_old_phone_fragment_pin_input);
  }
}
