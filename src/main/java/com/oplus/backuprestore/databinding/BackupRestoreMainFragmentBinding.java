/*
 * Exposes typed fields for the views of the backup_restore_main_fragment layout. An app bar and an
 * empty-state panel are each held as their own nested binding object. The other fields are a
 * backup button and its container, the main and mask layouts, a bottom navigation view and a
 * record list view. Callers get an instance through the inflate or bind factories, which route
 * through ViewDataBinding to the concrete subclass for this layout. Factories without a component
 * argument forward DataBindingUtil.getDefaultComponent() to the overloads that take one.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.garberex.appcompat.button.COUIButton;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.activity.view.BackupRecordListView;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public abstract class BackupRestoreMainFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppbarWithDividerLayoutBinding appBarLayout;

  @NonNull
  public final COUIButton backupButton;

  @NonNull
  public final LinearLayout newBackupLayout;

  /**
   * Held as the nested binding of the included empty-state layout, so its views are reached as
   * emptyLayout.emptyText and emptyLayout.emptyAnimation.
   */
  @NonNull
  public final BackupRestoreEmptyLayoutBinding emptyLayout;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final FrameLayout maskLayout;

  @NonNull
  public final COUINavigationView navigationView;

  @NonNull
  public final BackupRecordListView prepareRestoreLv;

  /**
   * Parameters are named after view ids and stored under other names: btnNewBackup becomes
   * backupButton, btnNewBackupLayout becomes newBackupLayout and naviDeleteButton becomes
   * navigationView. The subclass must pass them in exactly this order.
   */
  public BackupRestoreMainFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppbarWithDividerLayoutBinding appBarLayout, COUIButton btnNewBackup,
      LinearLayout btnNewBackupLayout, BackupRestoreEmptyLayoutBinding emptyLayout,
      RelativeLayout mainLayout, FrameLayout maskLayout, COUINavigationView naviDeleteButton,
      BackupRecordListView prepareRestoreLv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.backupButton = btnNewBackup;
    this.newBackupLayout = btnNewBackupLayout;
    this.emptyLayout = emptyLayout;
    this.mainLayout = mainLayout;
    this.maskLayout = maskLayout;
    this.navigationView = naviDeleteButton;
    this.prepareRestoreLv = prepareRestoreLv;
  }

  @NonNull
  public static BackupRestoreMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BackupRestoreMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot true, the inflated tree is added to root. With false,
    // root only supplies layout params.
    return ViewDataBinding.<BackupRestoreMainFragmentBinding>inflateInternal(inflater, R.layout.backup_restore_main_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static BackupRestoreMainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BackupRestoreMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BackupRestoreMainFragmentBinding>inflateInternal(inflater, R.layout.backup_restore_main_fragment, null, false, component);
  }

  public static BackupRestoreMainFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BackupRestoreMainFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (BackupRestoreMainFragmentBinding)ViewDataBinding.bind(component, view, R.layout.backup_restore_main_fragment);
  }
}
