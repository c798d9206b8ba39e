/*
 * Declares the typed view fields of the incompatible-apps main screen layout, along with the
 * static factories that inflate or bind it. A subclass passes the views it has found to the
 * constructor, which stores them once in final fields. Factories called without a component fall
 * back to DataBindingUtil.getDefaultComponent(). Every factory ends in inflateInternal or bind
 * with R.layout.uncompat_apps_main_fragment_layout, so the returned object is whatever binding the
 * library builds for that layout.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;
import com.oplus.foundation.activity.view.DividerView;
import com.oplus.foundation.activity.view.TransferRecyclerView;

public abstract class UncompatAppsMainFragmentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppbarWithDividerLayoutBinding appBarLayout;

  @NonNull
  public final COUIButton bottomButton;

  @NonNull
  public final RelativeLayout bottomButtonLayout;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final DividerView dividerView;

  @NonNull
  public final AppCompatImageView hotTipIcon;

  @NonNull
  public final TransferRecyclerView recyclerView;

  @NonNull
  public final COUIPercentWidthLinearLayout topLayout;

  @NonNull
  public final TextView topSummary;

  @NonNull
  public final LinearLayout topTip;

  @NonNull
  public final TextView topTitle;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks. The views are stored
   * exactly as passed in.
   */
  public UncompatAppsMainFragmentLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppbarWithDividerLayoutBinding appBarLayout, COUIButton bottomButton,
      RelativeLayout bottomButtonLayout, View bottomDivider, DividerView dividerView,
      AppCompatImageView hotTipIcon, TransferRecyclerView recyclerView,
      COUIPercentWidthLinearLayout topLayout, TextView topSummary, LinearLayout topTip,
      TextView topTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.bottomButton = bottomButton;
    this.bottomButtonLayout = bottomButtonLayout;
    this.bottomDivider = bottomDivider;
    this.dividerView = dividerView;
    this.hotTipIcon = hotTipIcon;
    this.recyclerView = recyclerView;
    this.topLayout = topLayout;
    this.topSummary = topSummary;
    this.topTip = topTip;
    this.topTitle = topTitle;
  }

  @NonNull
  public static UncompatAppsMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes the process-wide default component, which the deprecated overload then hands to
    // inflateInternal.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static UncompatAppsMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a container itself.
    return (UncompatAppsMainFragmentLayoutBinding)inflateInternal(inflater, R.layout.uncompat_apps_main_fragment_layout, null, false, component);
  }

  @NonNull
  public static UncompatAppsMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null and attachToRoot is false, the parent supplies layout parameters but
    // the view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static UncompatAppsMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (UncompatAppsMainFragmentLayoutBinding)inflateInternal(inflater, R.layout.uncompat_apps_main_fragment_layout, root, attachToRoot, component);
  }

  /**
   * Used for a view already inflated from this layout. The layout id lets the library pick the
   * binding class that fits it.
   */
  public static UncompatAppsMainFragmentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UncompatAppsMainFragmentLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (UncompatAppsMainFragmentLayoutBinding)bind(component, view, R.layout.uncompat_apps_main_fragment_layout);
  }
}
