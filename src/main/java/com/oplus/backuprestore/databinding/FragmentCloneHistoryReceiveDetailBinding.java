/*
 * Declares the view references for the received-transfer detail screen of the clone history and
 * the static ways to inflate or bind its layout. Each factory ends in ViewDataBinding with the
 * fragment_clone_history_receive_detail resource, filling in the default component when the caller
 * gives none. A concrete subclass supplies all eleven references through the constructor, which
 * assigns each one to its final field.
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

import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.garberex.appcompat.grid.COUIPercentWidthFrameLayout;
import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerTransparentLayoutBinding;

public abstract class FragmentCloneHistoryReceiveDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppbarWithDividerTransparentLayoutBinding appBarLayout;

  @NonNull
  public final FrameLayout completeFlipBackground;

  @NonNull
  public final FrameLayout completeFloatBackground;

  @NonNull
  public final COUIPercentWidthConstraintLayout completeFloatCorner;

  @NonNull
  public final COUIPercentWidthFrameLayout completeRecyclerViewParent;

  /**
   * Typed as plain View, so callers get only View methods without a cast.
   */
  @NonNull
  public final View loadFailLayout;

  @NonNull
  public final View loadingLayout;

  @NonNull
  public final COUIRecyclerView melsaRenCompleteItemList;

  @NonNull
  public final COUITextView stickySummarySubtitle;

  @NonNull
  public final COUITextView stickySummaryTitle;

  @NonNull
  public final COUIPercentWidthLinearLayout stickySummaryView;

  /**
   * Parameters match the field names one to one. Their order is what a subclass must follow when
   * passing mapped views.
   */
  public FragmentCloneHistoryReceiveDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppbarWithDividerTransparentLayoutBinding appBarLayout,
      FrameLayout completeFlipBackground, FrameLayout completeFloatBackground,
      COUIPercentWidthConstraintLayout completeFloatCorner,
      COUIPercentWidthFrameLayout completeRecyclerViewParent, View loadFailLayout, View loadingLayout,
      COUIRecyclerView melsaRenCompleteItemList, COUITextView stickySummarySubtitle,
      COUITextView stickySummaryTitle, COUIPercentWidthLinearLayout stickySummaryView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.completeFlipBackground = completeFlipBackground;
    this.completeFloatBackground = completeFloatBackground;
    this.completeFloatCorner = completeFloatCorner;
    this.completeRecyclerViewParent = completeRecyclerViewParent;
    this.loadFailLayout = loadFailLayout;
    this.loadingLayout = loadingLayout;
    this.melsaRenCompleteItemList = melsaRenCompleteItemList;
    this.stickySummarySubtitle = stickySummarySubtitle;
    this.stickySummaryTitle = stickySummaryTitle;
    this.stickySummaryView = stickySummaryView;
  }

  @NonNull
  public static FragmentCloneHistoryReceiveDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the returned root is not yet in any view group.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentCloneHistoryReceiveDetailBinding inflateAttached(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent for layout parameters, and attachToRoot decides whether the root
    // is added to it.
    return inflateComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCloneHistoryReceiveDetailBinding inflateComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Both deprecated variants take the component as Object. inflate and inflateAttached reach
    // them with the default component.
    return ViewDataBinding.<FragmentCloneHistoryReceiveDetailBinding>inflateInternal(inflater, R.layout.fragment_clone_history_receive_detail, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentCloneHistoryReceiveDetailBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentCloneHistoryReceiveDetailBinding>inflateInternal(inflater, R.layout.fragment_clone_history_receive_detail, null, false, component);
  }

  /**
   * Binds to a view that was inflated from this layout, using the default component.
   */
  public static FragmentCloneHistoryReceiveDetailBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCloneHistoryReceiveDetailBinding bindWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast expects ViewDataBinding.bind to return this binding type for the layout id.
    return (FragmentCloneHistoryReceiveDetailBinding)bind(component, view, R.layout.fragment_clone_history_receive_detail);
  }
}
