/*
 * Declares the typed view fields of the incompatible privacy list screen: the included app bar
 * binding, the bottom button and its container, dividers and a recycler view. A subclass passes
 * the views it has found to the constructor, which stores them in final fields. The static
 * factories inflate or bind R.layout.uncompat_privacy_list_fragment_layout. Factories called
 * without a component use DataBindingUtil.getDefaultComponent().
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;
import com.oplus.foundation.activity.view.DividerView;
import com.oplus.foundation.activity.view.TransferRecyclerView;

public abstract class UncompatPrivacyListFragmentLayoutBinding extends ViewDataBinding {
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
  public final TransferRecyclerView recyclerView;

  /**
   * The parameter dividerView1 matches the layout id divider_view1 but is stored in the field
   * dividerView.
   */
  public UncompatPrivacyListFragmentLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppbarWithDividerLayoutBinding appBarLayout, COUIButton bottomButton,
      RelativeLayout bottomButtonLayout, View bottomDivider, DividerView dividerView1,
      TransferRecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.bottomButton = bottomButton;
    this.bottomButtonLayout = bottomButtonLayout;
    this.bottomDivider = bottomDivider;
    this.dividerView = dividerView1;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static UncompatPrivacyListFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static UncompatPrivacyListFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must attach the returned root
    // view itself.
    return (UncompatPrivacyListFragmentLayoutBinding)inflateInternal(inflater, R.layout.uncompat_privacy_list_fragment_layout, null, false, component);
  }

  @NonNull
  public static UncompatPrivacyListFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static UncompatPrivacyListFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (UncompatPrivacyListFragmentLayoutBinding)inflateInternal(inflater, R.layout.uncompat_privacy_list_fragment_layout, root, attachToRoot, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static UncompatPrivacyListFragmentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UncompatPrivacyListFragmentLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (UncompatPrivacyListFragmentLayoutBinding)bind(component, view, R.layout.uncompat_privacy_list_fragment_layout);
  }
}
