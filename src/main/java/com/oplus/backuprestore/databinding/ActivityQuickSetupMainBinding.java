/*
 * Gives typed access to the views of the quick setup main layout, and creates this binding or
 * attaches it to a view. Each static factory passes the layout resource to the data binding
 * runtime. The runtime builds the concrete subclass and hands the views it found to the
 * constructor. The overloads without a component fill in the default binding component first. The
 * two included layouts are exposed as nested binding objects, not plain views, so their children
 * are reached through those objects.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.backuprestore.R;

public abstract class ActivityQuickSetupMainBinding extends ViewDataBinding {
  @NonNull
  public final COUIButton btnBottomSkip;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * Nested binding for the included data migration layout, like progressBarView below. The
   * subclass tracks both as child bindings.
   */
  @NonNull
  public final IncludeDataMigrationBinding includeDataMigration;

  @NonNull
  public final NestedScrollView listLayout;

  @NonNull
  public final COUIPercentWidthLinearLayout percentLayout;

  @NonNull
  public final ProgressBarViewBinding progressBarView;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final EffectiveAnimationView titleAnimView;

  @NonNull
  public final COUIToolbar toolbar;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only the concrete subclass calls this, with views the runtime has already located. The local
   * field count tells the base class how many child objects it watches for changes.
   */
  public ActivityQuickSetupMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      COUIButton btnBottomSkip, LinearLayout buttonLayout,
      IncludeDataMigrationBinding includeDataMigration, NestedScrollView listLayout,
      COUIPercentWidthLinearLayout percentLayout, ProgressBarViewBinding progressBarView,
      LinearLayout progressLayout, EffectiveAnimationView titleAnimView, COUIToolbar toolbar,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBottomSkip = btnBottomSkip;
    this.buttonLayout = buttonLayout;
    this.includeDataMigration = includeDataMigration;
    this.listLayout = listLayout;
    this.percentLayout = percentLayout;
    this.progressBarView = progressBarView;
    this.progressLayout = progressLayout;
    this.titleAnimView = titleAnimView;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }

  public static ActivityQuickSetupMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityQuickSetupMainBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The runtime matches the view to this layout resource and returns the binding registered for
    // it. The cast depends on that layout producing this class.
    return (ActivityQuickSetupMainBinding)ViewDataBinding.bind(component, view, R.layout.activity_quick_setup_main);
  }

  @NonNull
  public static ActivityQuickSetupMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityQuickSetupMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null and attachToRoot is false, root only supplies layout parameters, as
    // with a plain LayoutInflater call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityQuickSetupMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityQuickSetupMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_quick_setup_main, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityQuickSetupMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the inflated tree stays detached and gets no parent layout
    // parameters.
    return (ActivityQuickSetupMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_quick_setup_main, null, false, component);
  }
}
