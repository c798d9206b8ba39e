/*
 * Declares typed references for the quick data migration screen: the two bottom buttons and their
 * layout, the scroll container, the width layout, the title and summary texts, and two included
 * layouts. Static helpers inflate R.layout.quick_data_migration_fragment through
 * ViewDataBinding.inflateInternal or bind an existing view through ViewDataBinding.bind, and cast
 * the result to this type. The variants without a component pass
 * DataBindingUtil.getDefaultComponent() to the component overloads.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.button.COUIButtonLayout;
import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.oplus.backuprestore.R;

public abstract class QuickDataMigrationFragmentBinding extends ViewDataBinding {
  @NonNull
  public final COUIButton btnBottomControlLeft;

  @NonNull
  public final COUIButton btnBottomControlRight;

  @NonNull
  public final COUIButtonLayout buttonLayout;

  /**
   * The included layout is exposed as its own binding object, so its views are reached through
   * includeDataMigration rather than as fields here.
   */
  @NonNull
  public final IncludeDataMigrationBinding includeDataMigration;

  /**
   * Unlike includeDataMigration, this included part is typed only as a plain View, so its children
   * have no typed references here.
   */
  @NonNull
  public final View includeTopSkip;

  @NonNull
  public final NestedScrollView listLayout;

  @NonNull
  public final COUIPercentWidthLinearLayout percentLayout;

  @NonNull
  public final TextView tvSummery;

  @NonNull
  public final TextView tvTitle;

  /**
   * All nine references are assigned once and are final. The constructor's parameter order must
   * match the order the concrete binding passes them in.
   */
  public QuickDataMigrationFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, COUIButton btnBottomControlLeft, COUIButton btnBottomControlRight,
      COUIButtonLayout buttonLayout, IncludeDataMigrationBinding includeDataMigration,
      View includeTopSkip, NestedScrollView listLayout, COUIPercentWidthLinearLayout percentLayout,
      TextView tvSummery, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBottomControlLeft = btnBottomControlLeft;
    this.btnBottomControlRight = btnBottomControlRight;
    this.buttonLayout = buttonLayout;
    this.includeDataMigration = includeDataMigration;
    this.includeTopSkip = includeTopSkip;
    this.listLayout = listLayout;
    this.percentLayout = percentLayout;
    this.tvSummery = tvSummery;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static QuickDataMigrationFragmentBinding inflateView(@NonNull LayoutInflater inflater) {
    // Shortcut to inflateDetached with the default component: no parent, and the view is not
    // attached.
    return inflateDetached(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QuickDataMigrationFragmentBinding inflateViewAttached(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Shortcut using the default component. When attachToRoot is true, the screen is added to root
    // during inflation.
    return inflateViewWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static QuickDataMigrationFragmentBinding inflateViewWithComponent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (QuickDataMigrationFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.quick_data_migration_fragment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static QuickDataMigrationFragmentBinding inflateDetached(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent means the root's layout attributes are not applied against a parent during
    // inflation.
    return (QuickDataMigrationFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.quick_data_migration_fragment, null, false, component);
  }

  public static QuickDataMigrationFragmentBinding bindView(@NonNull View view) {
    // Wraps a view that already exists instead of inflating, using the default component.
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static QuickDataMigrationFragmentBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from this same layout.
    return (QuickDataMigrationFragmentBinding)ViewDataBinding.bind(component, view, R.layout.quick_data_migration_fragment);
  }
}
