/*
 * Holds typed references to the views of the connect layout, and offers static factories that
 * either inflate that layout or bind an existing view tree to it. Each overload without a
 * component argument passes DataBindingUtil's default component to the matching deprecated
 * overload. That overload hands the layout id to the ViewDataBinding base class, which creates the
 * concrete binding for that id. The concrete binding's constructor fills the final view fields
 * exactly once, and callers only read them afterwards.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.garberex.appcompat.button.COUIButton;
import com.oplus.backuprestore.R;

/**
 * Every view field is final and marked non-null, so a subclass must supply a view for each one
 * when it is constructed.
 */
public abstract class QuickSetupOldPhoneFragmentConnectBinding extends ViewDataBinding {
  @NonNull
  public final COUIButton btnBottom;

  @NonNull
  public final TextView closePanelBtn;

  @NonNull
  public final ImageView connectFailImage;

  @NonNull
  public final ConstraintLayout connectPanelRoot;

  @NonNull
  public final TextView connectingTitle;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView diagram;

  @NonNull
  public final LottieAnimationView diagramAnimView;

  @NonNull
  public final RelativeLayout diagramView;

  @NonNull
  public final ImageView loadingIcon;

  @NonNull
  public final TextView policyStatement;

  @NonNull
  public final TextView title;

  /**
   * The component, root view and observed local field count go to ViewDataBinding; the remaining
   * arguments are one view per field, in declaration order, stored as given without null checks.
   */
  public QuickSetupOldPhoneFragmentConnectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, COUIButton btnBottom, TextView closePanelBtn,
      ImageView connectFailImage, ConstraintLayout connectPanelRoot, TextView connectingTitle,
      TextView description, ImageView diagram, LottieAnimationView diagramAnimView,
      RelativeLayout diagramView, ImageView loadingIcon, TextView policyStatement, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBottom = btnBottom;
    this.closePanelBtn = closePanelBtn;
    this.connectFailImage = connectFailImage;
    this.connectPanelRoot = connectPanelRoot;
    this.connectingTitle = connectingTitle;
    this.description = description;
    this.diagram = diagram;
    this.diagramAnimView = diagramAnimView;
    this.diagramView = diagramView;
    this.loadingIcon = loadingIcon;
    this.policyStatement = policyStatement;
    this.title = title;
  }

  @NonNull
  public static QuickSetupOldPhoneFragmentConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, through the component overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QuickSetupOldPhoneFragmentConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent and attach choice, adding only the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static QuickSetupOldPhoneFragmentConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout under the given parent, attaching it only if asked, and returns the
    // binding that inflation creates for this layout id.
    return ViewDataBinding.<QuickSetupOldPhoneFragmentConnectBinding>inflateInternal(inflater, R.layout.quick_setup_old_phone_fragment_connect, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static QuickSetupOldPhoneFragmentConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, LayoutInflater applies no parent layout params, so the caller must add
    // the returned root view to a container itself.
    return ViewDataBinding.<QuickSetupOldPhoneFragmentConnectBinding>inflateInternal(inflater, R.layout.quick_setup_old_phone_fragment_connect, null, false, component);
  }

  public static QuickSetupOldPhoneFragmentConnectBinding bind(@NonNull View view) {
    // Binds to a view tree already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static QuickSetupOldPhoneFragmentConnectBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind call picks the binding by layout id, so the cast holds only when the view was
    // inflated from this same layout.
    return (QuickSetupOldPhoneFragmentConnectBinding)bind(component, view, R.layout.quick_setup_old_phone_fragment_connect);
  }
}
