/*
 * Exposes the title and content text views of item_complete_detail_content and provides static
 * bind and inflate factories for it. The non-deprecated entry points fill in DataBindingUtil's
 * default component and forward to the deprecated overloads. Those overloads call the base class
 * and cast the result to this type. The concrete subclass must supply the two views in the
 * constructor's order.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.textview.COUITextView;
import com.oplus.backuprestore.R;

public abstract class ItemCompleteDetailContentBinding extends ViewDataBinding {
  /**
   * The complete item content.
   */
  @NonNull
  public final COUITextView completeItemContent;

  /**
   * The complete item title.
   */
  @NonNull
  public final COUITextView completeItemTitle;

  /**
   * Instantiates a new Item complete detail content binding.
   *
   * @param _root               the root view
   * @param completeItemContent the complete item content
   * @param completeItemTitle   the complete item title
   */
  public ItemCompleteDetailContentBinding(Object _bindingComponent, View _root,
      int localFieldCount,
      COUITextView completeItemContent, COUITextView completeItemTitle) {
    // Content comes before title in the argument list, so a subclass that swaps them also swaps
    // the two fields.
    super(_bindingComponent, _root, localFieldCount);
    this.completeItemContent = completeItemContent;
    this.completeItemTitle = completeItemTitle;
  }

  public static ItemCompleteDetailContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCompleteDetailContentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from item_complete_detail_content.
    return (ItemCompleteDetailContentBinding)bind(component, view, R.layout.item_complete_detail_content);
  }

  @NonNull
  public static ItemCompleteDetailContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemCompleteDetailContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCompleteDetailContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot go straight to inflation of this layout, and the returned binding is
    // cast to this type.
    return (ItemCompleteDetailContentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_complete_detail_content, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemCompleteDetailContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so no parent layout params apply.
    return (ItemCompleteDetailContentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_complete_detail_content, null, false, component);
  }
}
