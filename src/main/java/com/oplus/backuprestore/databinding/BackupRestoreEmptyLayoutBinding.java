/*
 * Gives typed access to the three views of the backup_restore_empty_layout resource: a
 * relative-layout container, a text view and an animation view. The static inflate methods inflate
 * that layout through ViewDataBinding.inflateInternal. The bind methods wrap a view tree that
 * already holds it. Both return this abstract type, filled in by a concrete subclass. The
 * overloads without a component argument pass DataBindingUtil.getDefaultComponent() to the
 * overloads that take one.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.anim.EffectiveAnimationView;
import com.oplus.backuprestore.R;

public abstract class BackupRestoreEmptyLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout emptyGroup;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final EffectiveAnimationView emptyAnimation;

  /**
   * The parameter ivEmpty is stored in emptyAnimation, so callers pass the views in container,
   * text, animation order. _localFieldCount is the number of observable fields the subclass
   * watches.
   */
  public BackupRestoreEmptyLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout emptyGroup, TextView emptyText, EffectiveAnimationView ivEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyGroup = emptyGroup;
    this.emptyText = emptyText;
    this.emptyAnimation = ivEmpty;
  }

  @NonNull
  public static BackupRestoreEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BackupRestoreEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BackupRestoreEmptyLayoutBinding>inflateInternal(inflater, R.layout.backup_restore_empty_layout, root, attachToRoot, component);
  }

  @NonNull
  public static BackupRestoreEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BackupRestoreEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the layout's root comes back detached
    // and the caller must add it to a container.
    return ViewDataBinding.<BackupRestoreEmptyLayoutBinding>inflateInternal(inflater, R.layout.backup_restore_empty_layout, null, false, component);
  }

  public static BackupRestoreEmptyLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BackupRestoreEmptyLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view is the root of a tree inflated from
    // backup_restore_empty_layout, because ViewDataBinding.bind creates the binding for that
    // layout id.
    return (BackupRestoreEmptyLayoutBinding)ViewDataBinding.bind(component, view, R.layout.backup_restore_empty_layout);
  }
}
