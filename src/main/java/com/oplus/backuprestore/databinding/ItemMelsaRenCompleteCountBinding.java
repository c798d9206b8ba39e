/*
 * Declares the typed binding for the item_phone_clone_complete_count layout. That layout holds two
 * rows with the same shape, one for successes and one for failures, and each row has a
 * ConstraintLayout container, a title text, a number text and an arrow image. All eight views are
 * exposed as final fields assigned once in the constructor. The inflate and bind overloads all use
 * that layout id, casting the library's result to this type and falling back to DataBindingUtil's
 * default component when none is given.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.textview.COUITextView;
import com.oplus.backuprestore.R;

public abstract class ItemMelsaRenCompleteCountBinding extends ViewDataBinding {
  /**
   * The four completeFail fields belong to the failure row: completeFailItem is the row container,
   * and the title, number and arrow sit beside it.
   */
  @NonNull
  public final ConstraintLayout completeFailItem;

  @NonNull
  public final ImageView completeFailItemArrow;

  @NonNull
  public final COUITextView completeFailItemNumber;

  @NonNull
  public final COUITextView completeFailItemTitle;

  /**
   * The four completeSuccess fields mirror the failure fields for the success row.
   */
  @NonNull
  public final ConstraintLayout completeSuccessItem;

  @NonNull
  public final ImageView completeSuccessItemArrow;

  @NonNull
  public final COUITextView completeSuccessItemNumber;

  @NonNull
  public final COUITextView completeSuccessItemTitle;

  /**
   * The parameters list the failure row before the success row, and each row's parameters run
   * container, arrow, number, title. Callers must pass views in this order, because the parameter
   * types repeat and a swap would still compile.
   */
  public ItemMelsaRenCompleteCountBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout completeFailItem, ImageView completeFailItemArrow,
      COUITextView completeFailItemNumber, COUITextView completeFailItemTitle,
      ConstraintLayout completeSuccessItem, ImageView completeSuccessItemArrow,
      COUITextView completeSuccessItemNumber, COUITextView completeSuccessItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.completeFailItem = completeFailItem;
    this.completeFailItemArrow = completeFailItemArrow;
    this.completeFailItemNumber = completeFailItemNumber;
    this.completeFailItemTitle = completeFailItemTitle;
    this.completeSuccessItem = completeSuccessItem;
    this.completeSuccessItemArrow = completeSuccessItemArrow;
    this.completeSuccessItemNumber = completeSuccessItemNumber;
    this.completeSuccessItemTitle = completeSuccessItemTitle;
  }

  @NonNull
  public static ItemMelsaRenCompleteCountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMelsaRenCompleteCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the caller is responsible for adding the root to a
    // container.
    return (ItemMelsaRenCompleteCountBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_phone_clone_complete_count, null, false, component);
  }

  @NonNull
  public static ItemMelsaRenCompleteCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The root only lends layout params when attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMelsaRenCompleteCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemMelsaRenCompleteCountBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_phone_clone_complete_count, root, attachToRoot, component);
  }

  public static ItemMelsaRenCompleteCountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMelsaRenCompleteCountBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this layout. A view from another binding layout gives a
    // different binding type, and the cast then throws ClassCastException.
    return (ItemMelsaRenCompleteCountBinding)bind(component, view, R.layout.item_phone_clone_complete_count);
  }
}
