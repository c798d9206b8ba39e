/*
 * Declares the binding for a report summary row and exposes four views as public final fields:
 * three TextViews and the COUIPercentWidthLinearLayout at the root. The constructor takes the
 * views in the order subtitle, third backup hint, container, time text, and the subclass must
 * match that order when it reads its mapped array. Static inflate and bind overloads turn a
 * missing component into DataBindingUtil's default, and all of them reach
 * R.layout.item_phone_clone_report_summary.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.oplus.backuprestore.R;

public abstract class ItemMelsaRenReportSummaryBinding extends ViewDataBinding {
  @NonNull
  public final TextView reportResultSubtitle;

  @NonNull
  public final TextView reportThirdBackupHint;

  /**
   * The root view of the layout; the subclass fills it from slot 0 of the mapped array.
   */
  @NonNull
  public final COUIPercentWidthLinearLayout reportTimeSizeInfo;

  @NonNull
  public final TextView reportTimeText;

  /**
   * The parameter order differs from the layout's slot order, so each view must go to its named
   * parameter, not to its slot position.
   */
  public ItemMelsaRenReportSummaryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView reportResultSubtitle, TextView reportThirdBackupHint,
      COUIPercentWidthLinearLayout reportTimeSizeInfo, TextView reportTimeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.reportResultSubtitle = reportResultSubtitle;
    this.reportThirdBackupHint = reportThirdBackupHint;
    this.reportTimeSizeInfo = reportTimeSizeInfo;
    this.reportTimeText = reportTimeText;
  }

  @NonNull
  public static ItemMelsaRenReportSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so callers need not supply one; root and attachToRoot pass
    // through unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemMelsaRenReportSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ItemMelsaRenReportSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMelsaRenReportSummaryBinding>inflateInternal(inflater, R.layout.item_phone_clone_report_summary, root, attachToRoot, component);
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ItemMelsaRenReportSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // hierarchy itself.
    return ViewDataBinding.<ItemMelsaRenReportSummaryBinding>inflateInternal(inflater, R.layout.item_phone_clone_report_summary, null, false, component);
  }

  public static ItemMelsaRenReportSummaryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ItemMelsaRenReportSummaryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the base result, so view must be the root of the summary layout.
    return (ItemMelsaRenReportSummaryBinding)bind(component, view, R.layout.item_phone_clone_report_summary);
  }
}
