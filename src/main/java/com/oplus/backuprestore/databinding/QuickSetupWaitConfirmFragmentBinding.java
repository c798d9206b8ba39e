/*
 * Holds typed references to the seven views of the wait confirm layout, including two text views
 * for pairing text and code, and offers static factories to inflate that layout or bind an
 * existing tree. Overloads without a component supply DataBindingUtil's default component and
 * delegate to the deprecated overloads. Those overloads pass the layout id to ViewDataBinding,
 * which returns the concrete binding whose constructor sets each final field once.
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

import com.oplus.backuprestore.R;

/**
 * All view fields are final and non-null, so any subclass must supply each of the seven views at
 * construction.
 */
public abstract class QuickSetupWaitConfirmFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView closePanelBtn;

  @NonNull
  public final ImageView waitConfirmImage;

  @NonNull
  public final ConstraintLayout waitConfirmPanelRoot;

  @NonNull
  public final TextView waitConfirmSubTitle;

  @NonNull
  public final TextView waitConfirmTitle;

  @NonNull
  public final TextView waitPairCode;

  @NonNull
  public final TextView waitPairText;

  /**
   * After the component, root and observed field count, the views follow in field declaration
   * order and are stored as given.
   */
  public QuickSetupWaitConfirmFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView closePanelBtn, ImageView waitConfirmImage,
      ConstraintLayout waitConfirmPanelRoot, TextView waitConfirmSubTitle, TextView waitConfirmTitle,
      TextView waitPairCode, TextView waitPairText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closePanelBtn = closePanelBtn;
    this.waitConfirmImage = waitConfirmImage;
    this.waitConfirmPanelRoot = waitConfirmPanelRoot;
    this.waitConfirmSubTitle = waitConfirmSubTitle;
    this.waitConfirmTitle = waitConfirmTitle;
    this.waitPairCode = waitPairCode;
    this.waitPairText = waitPairText;
  }

  @NonNull
  public static QuickSetupWaitConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QuickSetupWaitConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static QuickSetupWaitConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates under the given parent, attaching only when asked, and returns the binding created
    // for this layout id.
    return ViewDataBinding.<QuickSetupWaitConfirmFragmentBinding>inflateInternal(inflater, R.layout.quick_setup_wait_confirm_fragment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static QuickSetupWaitConfirmFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent leaves the root unattached, so the caller must place it in a container.
    return ViewDataBinding.<QuickSetupWaitConfirmFragmentBinding>inflateInternal(inflater, R.layout.quick_setup_wait_confirm_fragment, null, false, component);
  }

  public static QuickSetupWaitConfirmFragmentBinding bind(@NonNull View view) {
    // Binds to an already inflated tree through the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static QuickSetupWaitConfirmFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Valid only when the view came from this layout, since the base bind selects the binding
    // class by the layout id.
    return (QuickSetupWaitConfirmFragmentBinding)bind(component, view, R.layout.quick_setup_wait_confirm_fragment);
  }
}
