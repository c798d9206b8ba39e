/*
 * Declares typed handles for the views of the fragment_phone_clone_welcome layout, together with
 * static inflate and bind entry points for it. Four fields hold nested binding objects rather than
 * views, one for the app bar and three of type ItemCompleteBottomListBinding. The views inside
 * these are reached through those objects, not from this class. The inflate overloads build a new
 * tree from the layout, and the bind overloads wrap an existing one. The short forms fill in
 * DataBindingUtil's default component and forward to the deprecated forms.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.cardview.COUICardView;
import com.garberex.appcompat.grid.COUIPercentWidthRelativeLayout;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerTransparentLayoutBinding;

public abstract class FragmentMelsaRenWelcomeBinding extends ViewDataBinding {
  @NonNull
  public final AppbarWithDividerTransparentLayoutBinding appBarLayout;

  /**
   * cloudBackView, questionnaireView and useTipsView share the type ItemCompleteBottomListBinding,
   * so each one is a separate instance with the same set of inner handles.
   */
  @NonNull
  public final ItemCompleteBottomListBinding cloudBackView;

  @NonNull
  public final ItemCompleteBottomListBinding questionnaireView;

  @NonNull
  public final COUIButton startUserBtn;

  @NonNull
  public final ItemCompleteBottomListBinding useTipsView;

  @NonNull
  public final COUICardView welcomeCardParent;

  @NonNull
  public final COUIPercentWidthRelativeLayout welcomeContent;

  @NonNull
  public final FrameLayout welcomeFlipBackground;

  @NonNull
  public final ImageView welcomeImg;

  @NonNull
  public final TextView welcomeSubtitle;

  @NonNull
  public final TextView welcomeTitle;

  /**
   * Keep the parameter order in step with the subclass call. Three parameters share
   * ItemCompleteBottomListBinding and two share TextView, so a swap compiles but points a field at
   * the wrong part of the screen.
   */
  public FragmentMelsaRenWelcomeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppbarWithDividerTransparentLayoutBinding appBarLayout,
      ItemCompleteBottomListBinding cloudBackView, ItemCompleteBottomListBinding questionnaireView,
      COUIButton startUserBtn, ItemCompleteBottomListBinding useTipsView,
      COUICardView welcomeCardParent, COUIPercentWidthRelativeLayout welcomeContent,
      FrameLayout welcomeFlipBackground, ImageView welcomeImg, TextView welcomeSubtitle,
      TextView welcomeTitle) {
    // The base class stores the component, the root and the observed-field count before any handle
    // is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.cloudBackView = cloudBackView;
    this.questionnaireView = questionnaireView;
    this.startUserBtn = startUserBtn;
    this.useTipsView = useTipsView;
    this.welcomeCardParent = welcomeCardParent;
    this.welcomeContent = welcomeContent;
    this.welcomeFlipBackground = welcomeFlipBackground;
    this.welcomeImg = welcomeImg;
    this.welcomeSubtitle = welcomeSubtitle;
    this.welcomeTitle = welcomeTitle;
  }

  @NonNull
  public static FragmentMelsaRenWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and builds a tree that is not attached to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMelsaRenWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false returns a detached root; the caller decides where it goes.
    return ViewDataBinding.<FragmentMelsaRenWelcomeBinding>inflateInternal(inflater, R.layout.fragment_phone_clone_welcome, null, false, component);
  }

  @NonNull
  public static FragmentMelsaRenWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMelsaRenWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here, with the layout fixed to fragment_phone_clone_welcome.
    return ViewDataBinding.<FragmentMelsaRenWelcomeBinding>inflateInternal(inflater, R.layout.fragment_phone_clone_welcome, root, attachToRoot, component);
  }

  public static FragmentMelsaRenWelcomeBinding bind(@NonNull View view) {
    // For a tree that was already inflated, for example by a fragment, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMelsaRenWelcomeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base lookup goes by the layout id, so the view should be the root of
    // fragment_phone_clone_welcome for the cast to succeed.
    return (FragmentMelsaRenWelcomeBinding)bind(component, view, R.layout.fragment_phone_clone_welcome);
  }
}
