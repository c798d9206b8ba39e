/*
 * Declares typed handles for the views of the fragment_phone_clone_complete layout, plus static
 * entry points that produce a binding for it. The inflate overloads build a new view tree from
 * that layout, and the bind overloads wrap a tree that already exists. Each short overload fills
 * in DataBindingUtil's default component and forwards to its deprecated twin, which calls into
 * ViewDataBinding. The concrete subclass sets the final fields once, through the constructor.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.COUIRecyclerView;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.garberex.appcompat.grid.COUIPercentWidthFrameLayout;
import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.backuprestore.R;

public abstract class FragmentMelsaRenCompleteBinding extends ViewDataBinding {
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final FrameLayout completeFlipBackground;

  @NonNull
  public final FrameLayout completeFloatBackground;

  @NonNull
  public final COUIPercentWidthConstraintLayout completeFloatCorner;

  @NonNull
  public final COUIPercentWidthFrameLayout completeRecyclerViewParent;

  @NonNull
  public final COUIPercentWidthLinearLayout completeSummaryFloat;

  @NonNull
  public final COUIButton melsaRenCompleteBtn;

  @NonNull
  public final COUIRecyclerView melsaRenCompleteItemList;

  @NonNull
  public final COUITextView melsaRenCompleteSummarySubtitleFloat;

  @NonNull
  public final COUITextView melsaRenCompleteSummaryTitleFloat;

  /**
   * The base constructor records the component, the root and the count of observed local fields
   * before the views are stored. The parameter order must match what the subclass passes. Two
   * pairs share a type, the FrameLayouts and the COUITextViews, so swapping either pair still
   * compiles but binds the wrong view.
   */
  public FragmentMelsaRenCompleteBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomDivider, FrameLayout completeFlipBackground,
      FrameLayout completeFloatBackground, COUIPercentWidthConstraintLayout completeFloatCorner,
      COUIPercentWidthFrameLayout completeRecyclerViewParent,
      COUIPercentWidthLinearLayout completeSummaryFloat, COUIButton melsaRenCompleteBtn,
      COUIRecyclerView melsaRenCompleteItemList,
      COUITextView melsaRenCompleteSummarySubtitleFloat,
      COUITextView melsaRenCompleteSummaryTitleFloat) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomDivider = bottomDivider;
    this.completeFlipBackground = completeFlipBackground;
    this.completeFloatBackground = completeFloatBackground;
    this.completeFloatCorner = completeFloatCorner;
    this.completeRecyclerViewParent = completeRecyclerViewParent;
    this.completeSummaryFloat = completeSummaryFloat;
    this.melsaRenCompleteBtn = melsaRenCompleteBtn;
    this.melsaRenCompleteItemList = melsaRenCompleteItemList;
    this.melsaRenCompleteSummarySubtitleFloat = melsaRenCompleteSummarySubtitleFloat;
    this.melsaRenCompleteSummaryTitleFloat = melsaRenCompleteSummaryTitleFloat;
  }

  @NonNull
  public static FragmentMelsaRenCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the deprecated two-argument form with the default component, so the new tree is not
    // attached to any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMelsaRenCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false gives a detached root whose layout params are not resolved
    // against any container.
    return ViewDataBinding.<FragmentMelsaRenCompleteBinding>inflateInternal(inflater, R.layout.fragment_phone_clone_complete, null, false, component);
  }

  @NonNull
  public static FragmentMelsaRenCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the new tree is added under root; otherwise root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMelsaRenCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths end here, with the layout fixed to fragment_phone_clone_complete.
    return ViewDataBinding.<FragmentMelsaRenCompleteBinding>inflateInternal(inflater, R.layout.fragment_phone_clone_complete, root, attachToRoot, component);
  }

  public static FragmentMelsaRenCompleteBinding bind(@NonNull View view) {
    // Wraps a tree that was inflated elsewhere, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMelsaRenCompleteBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The lookup is keyed by the layout id, so the view is expected to be the root of
    // fragment_phone_clone_complete for the cast to hold.
    return (FragmentMelsaRenCompleteBinding)bind(component, view, R.layout.fragment_phone_clone_complete);
  }
}
