/*
 * Abstract binding for the activity_clone_history_notice layout. It holds final references to a
 * constraint container, a load-failure view, a loading frame, and an expandable recycler view
 * inside a percent-width parent. The static inflate and bind methods either inflate
 * R.layout.activity_clone_history_notice or wrap a view already inflated from it. The
 * non-deprecated overloads pass DataBindingUtil's default component on to the deprecated
 * overloads, which do the work. A subclass supplies the located views through the constructor.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.expandable.COUIExpandableRecyclerView;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.oplus.backuprestore.R;

@SuppressWarnings("unchecked")
public abstract class ActivityCloneHistoryNoticeBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * Typed as a plain View, so callers reach only the View API on it.
   */
  @NonNull
  public final View loadFailLayout;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final COUIPercentWidthConstraintLayout noticeRecyclerParent;

  @NonNull
  public final COUIExpandableRecyclerView noticeRecyclerView;

  /**
   * Stores the views a subclass has already located, unchanged, and passes the local field count
   * to ViewDataBinding.
   */
  public ActivityCloneHistoryNoticeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout containerLayout, View loadFailLayout,
      FrameLayout loadingLayout, COUIPercentWidthConstraintLayout noticeRecyclerParent,
      COUIExpandableRecyclerView noticeRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerLayout = containerLayout;
    this.loadFailLayout = loadFailLayout;
    this.loadingLayout = loadingLayout;
    this.noticeRecyclerParent = noticeRecyclerParent;
    this.noticeRecyclerView = noticeRecyclerView;
  }

  @NonNull
  public static ActivityCloneHistoryNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCloneHistoryNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCloneHistoryNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on this layout producing an ActivityCloneHistoryNoticeBinding.
    return (ActivityCloneHistoryNoticeBinding)inflateInternal(inflater, R.layout.activity_clone_history_notice, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityCloneHistoryNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToRoot false, so the view comes back detached.
    return (ActivityCloneHistoryNoticeBinding)inflateInternal(inflater, R.layout.activity_clone_history_notice, null, false, component);
  }

  public static ActivityCloneHistoryNoticeBinding bind(@NonNull View view) {
    // Uses the default component for a view that is already inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCloneHistoryNoticeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an existing view instead of inflating; the layout id selects which binding data
    // binding builds.
    return (ActivityCloneHistoryNoticeBinding)bind(component, view, R.layout.activity_clone_history_notice);
  }
}
