/*
 * Gives typed access to the views of the third_check_app_data_fargment layout. These are an
 * included app bar binding, a root RelativeLayout, a button row, a scroll area and several text
 * views. Instances come from the inflate overloads, which build that layout resource, or from
 * bind, which wraps a view already built from it. Both paths reach ViewDataBinding with the same
 * layout id, and the subclass supplies the views, which the constructor only stores.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public abstract class ThirdCheckAppDataFargmentBinding extends ViewDataBinding {
  /**
   * A nested binding, not a view: the included app bar keeps its own views and pending bindings,
   * which the subclass drives along with this one.
   */
  @NonNull
  public final AppbarWithDividerLayoutBinding appBarLayout;

  @NonNull
  public final TextView btnOnlyBasic;

  @NonNull
  public final COUIButton btnToAppCheck;

  @NonNull
  public final ScrollView llBackupItemDetail;

  @NonNull
  public final RelativeLayout llOptBtns;

  /**
   * The root of the layout, filled from slot 0 by the subclass.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final TextView stateText;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvOpenCheckLabel;

  @NonNull
  public final TextView tvSelectData;

  @NonNull
  public final TextView tvSelectDataDesc;

  /**
   * Parameters follow field order, which the subclass must match when it casts its array slots; a
   * mismatch fails as a ClassCastException or puts views in the wrong fields.
   */
  public ThirdCheckAppDataFargmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppbarWithDividerLayoutBinding appBarLayout, TextView btnOnlyBasic,
      COUIButton btnToAppCheck, ScrollView llBackupItemDetail, RelativeLayout llOptBtns,
      RelativeLayout rlRoot, TextView stateText, TextView title, TextView tvOpenCheckLabel,
      TextView tvSelectData, TextView tvSelectDataDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.btnOnlyBasic = btnOnlyBasic;
    this.btnToAppCheck = btnToAppCheck;
    this.llBackupItemDetail = llBackupItemDetail;
    this.llOptBtns = llOptBtns;
    this.rlRoot = rlRoot;
    this.stateText = stateText;
    this.title = title;
    this.tvOpenCheckLabel = tvOpenCheckLabel;
    this.tvSelectData = tvSelectData;
    this.tvSelectDataDesc = tvSelectDataDesc;
  }

  @NonNull
  public static ThirdCheckAppDataFargmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Fills in the default component from DataBindingUtil and goes on to the parentless overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ThirdCheckAppDataFargmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a hierarchy itself.
    return ViewDataBinding.<ThirdCheckAppDataFargmentBinding>inflateInternal(inflater, R.layout.third_check_app_data_fargment, null, false, component);
  }

  @NonNull
  public static ThirdCheckAppDataFargmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ThirdCheckAppDataFargmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot true, the layout root is added to root; with false,
    // root only supplies layout parameters.
    return ViewDataBinding.<ThirdCheckAppDataFargmentBinding>inflateInternal(inflater, R.layout.third_check_app_data_fargment, root, attachToRoot, component);
  }

  public static ThirdCheckAppDataFargmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ThirdCheckAppDataFargmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the ViewDataBinding result for this layout id to this type.
    return (ThirdCheckAppDataFargmentBinding)bind(component, view, R.layout.third_check_app_data_fargment);
  }
}
