/*
 * Gives typed access to the views of backup_layout, with factories that inflate it or attach to a
 * view already inflated from it. The factories pass the resource to the data binding runtime,
 * which builds the concrete subclass and hands over the views it located. Overloads without a
 * component use the default component. The select-all row is an included layout, so it is exposed
 * as a nested binding whose own views are reached through it.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.view.DividerView;
import com.oplus.foundation.activity.view.TransferRecyclerView;

public abstract class BackupLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView backupTips;

  @NonNull
  public final COUIButton btnBackup;

  @NonNull
  public final LinearLayout btnBackupLayout;

  @NonNull
  public final DividerView dividerView;

  @NonNull
  public final View loadingLayout;

  @NonNull
  public final TransferRecyclerView recyclerView;

  /**
   * Nested binding for the included select-all row. The subclass watches it for changes.
   */
  @NonNull
  public final ItemSelectAllBinding selectAllContainer;

  @NonNull
  public final LinearLayout topTip;

  @NonNull
  public final COUIPercentWidthLinearLayout tvLayout;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only the subclass calls this, with views already located. The local field count covers the one
   * watched child.
   */
  public BackupLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView backupTips, COUIButton btnBackup, LinearLayout btnBackupLayout,
      DividerView dividerView, View loadingLayout, TransferRecyclerView recyclerView,
      ItemSelectAllBinding selectAllContainer, LinearLayout topTip,
      COUIPercentWidthLinearLayout tvLayout, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backupTips = backupTips;
    this.btnBackup = btnBackup;
    this.btnBackupLayout = btnBackupLayout;
    this.dividerView = dividerView;
    this.loadingLayout = loadingLayout;
    this.recyclerView = recyclerView;
    this.selectAllContainer = selectAllContainer;
    this.topTip = topTip;
    this.tvLayout = tvLayout;
    this.tvTitle = tvTitle;
  }

  public static BackupLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BackupLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The runtime returns the binding registered for backup_layout on this view. The cast depends
    // on the view coming from that layout.
    return (BackupLayoutBinding)ViewDataBinding.bind(component, view, R.layout.backup_layout);
  }

  @NonNull
  public static BackupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BackupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null and attachToRoot is false, root only lends layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BackupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (BackupLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.backup_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BackupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent leaves the tree detached and without parent layout parameters.
    return (BackupLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.backup_layout, null, false, component);
  }
}
