/*
 * Typed view holder for the R.layout.activity_necessary_tips layout, keeping final references to
 * the app bar include, the OK button and two numbered tip blocks with their title and subtitle
 * text. Callers get an instance from the static inflate or bind factories, which hand the layout
 * id to ViewDataBinding; the concrete subclass then supplies the located views to the constructor.
 * The overloads without a component pass DataBindingUtil's default component and funnel into the
 * deprecated ones, so every path ends in a single library call.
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
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public abstract class ActivityNecessaryTipsBinding extends ViewDataBinding {
  /**
   * Held as the included layout's binding rather than as a plain View, so the app bar's own views
   * are reached through this object.
   */
  @NonNull
  public final AppbarWithDividerLayoutBinding appBarLayout;

  @NonNull
  public final COUIButton buttonOk;

  @NonNull
  public final ConstraintLayout tipsOneContainer;

  @NonNull
  public final TextView tipsOneNumber;

  @NonNull
  public final TextView tipsOneSubtitle;

  @NonNull
  public final TextView tipsOneTitle;

  @NonNull
  public final TextView tipsSubtitle;

  @NonNull
  public final TextView tipsTitle;

  @NonNull
  public final ConstraintLayout tipsTwoContainer;

  @NonNull
  public final TextView tipsTwoNumber;

  @NonNull
  public final TextView tipsTwoSubtitle;

  @NonNull
  public final TextView tipsTwoTitle;

  public ActivityNecessaryTipsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppbarWithDividerLayoutBinding appBarLayout, COUIButton buttonOk,
      ConstraintLayout tipsOneContainer, TextView tipsOneNumber, TextView tipsOneSubtitle,
      TextView tipsOneTitle, TextView tipsSubtitle, TextView tipsTitle,
      ConstraintLayout tipsTwoContainer, TextView tipsTwoNumber, TextView tipsTwoSubtitle,
      TextView tipsTwoTitle) {
    // Each field is assigned exactly once here, so the view references stay fixed for the life of
    // the binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.buttonOk = buttonOk;
    this.tipsOneContainer = tipsOneContainer;
    this.tipsOneNumber = tipsOneNumber;
    this.tipsOneSubtitle = tipsOneSubtitle;
    this.tipsOneTitle = tipsOneTitle;
    this.tipsSubtitle = tipsSubtitle;
    this.tipsTitle = tipsTitle;
    this.tipsTwoContainer = tipsTwoContainer;
    this.tipsTwoNumber = tipsTwoNumber;
    this.tipsTwoSubtitle = tipsTwoSubtitle;
    this.tipsTwoTitle = tipsTwoTitle;
  }

  @NonNull
  public static ActivityNecessaryTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNecessaryTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached tree whose root gets no layout
    // parameters from a parent; the caller must add it to a hierarchy.
    return ViewDataBinding.<ActivityNecessaryTipsBinding>inflateInternal(inflater, R.layout.activity_necessary_tips, null, false, component);
  }

  @NonNull
  public static ActivityNecessaryTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNecessaryTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root, the inflated root takes its layout parameters from it, and is added to
    // it only when attachToRoot is true.
    return ViewDataBinding.<ActivityNecessaryTipsBinding>inflateInternal(inflater, R.layout.activity_necessary_tips, root, attachToRoot, component);
  }

  public static ActivityNecessaryTipsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNecessaryTipsBinding bind(@NonNull View view, @Nullable Object component) {
    // The library looks up the binding for an already inflated view against this layout id; the
    // cast assumes the view came from activity_necessary_tips.
    return (ActivityNecessaryTipsBinding)bind(component, view, R.layout.activity_necessary_tips);
  }
}
