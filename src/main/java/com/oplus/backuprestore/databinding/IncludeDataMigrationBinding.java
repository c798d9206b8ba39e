/*
 * Holds final references to the views of the include_data_migration layout: four device rows (each
 * with a container, an icon and a label), three dividers, and a cloud row with an icon and text.
 * Views come in only through the constructor, so a subclass must pass them in the parameter order
 * below. The static inflate and bind methods route to ViewDataBinding and cast the result to this
 * type. Each overload that omits a binding component substitutes
 * DataBindingUtil.getDefaultComponent() and delegates to its deprecated sibling.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public abstract class IncludeDataMigrationBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout appleDevice;

  @NonNull
  public final ImageView appleDeviceImg;

  @NonNull
  public final TextView appleDeviceText;

  @NonNull
  public final ConstraintLayout harmonyDevice;

  @NonNull
  public final ImageView harmonyDeviceImg;

  @NonNull
  public final TextView harmonyDeviceText;

  @NonNull
  public final ImageView itemDividerApple;

  @NonNull
  public final ImageView itemDividerOplus;

  @NonNull
  public final ImageView itemDividerOther;

  @NonNull
  public final ImageView ivCloud;

  @NonNull
  public final ConstraintLayout oplusDevice;

  @NonNull
  public final ImageView oplusDeviceImg;

  @NonNull
  public final TextView oplusDeviceText;

  @NonNull
  public final ConstraintLayout otherDevice;

  @NonNull
  public final ImageView otherDeviceImg;

  @NonNull
  public final TextView otherDeviceText;

  @NonNull
  public final RelativeLayout rlCloud;

  @NonNull
  public final TextView tvCloud;

  /**
   * Parameter order is fixed and does not follow slot order: the concrete binding passes slot 9 as
   * the first view and slot 1 as the eleventh. Any reordering here must be matched where the
   * constructor is called.
   */
  public IncludeDataMigrationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout appleDevice, ImageView appleDeviceImg, TextView appleDeviceText,
      ConstraintLayout harmonyDevice, ImageView harmonyDeviceImg, TextView harmonyDeviceText,
      ImageView itemDividerApple, ImageView itemDividerOplus, ImageView itemDividerOther,
      ImageView ivCloud, ConstraintLayout oplusDevice, ImageView oplusDeviceImg,
      TextView oplusDeviceText, ConstraintLayout otherDevice, ImageView otherDeviceImg,
      TextView otherDeviceText, RelativeLayout rlCloud, TextView tvCloud) {
    // _localFieldCount is the number of observable fields the binding tracks; the concrete binding
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.appleDevice = appleDevice;
    this.appleDeviceImg = appleDeviceImg;
    this.appleDeviceText = appleDeviceText;
    this.harmonyDevice = harmonyDevice;
    this.harmonyDeviceImg = harmonyDeviceImg;
    this.harmonyDeviceText = harmonyDeviceText;
    this.itemDividerApple = itemDividerApple;
    this.itemDividerOplus = itemDividerOplus;
    this.itemDividerOther = itemDividerOther;
    this.ivCloud = ivCloud;
    this.oplusDevice = oplusDevice;
    this.oplusDeviceImg = oplusDeviceImg;
    this.oplusDeviceText = oplusDeviceText;
    this.otherDevice = otherDevice;
    this.otherDeviceImg = otherDeviceImg;
    this.otherDeviceText = otherDeviceText;
    this.rlCloud = rlCloud;
    this.tvCloud = tvCloud;
  }

  @NonNull
  public static IncludeDataMigrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeDataMigrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With a null parent, LayoutInflater has nothing to build layout params from, so the root's
    // layout_ attributes take effect only once it is added to a container.
    return (IncludeDataMigrationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.include_data_migration, null, false, bindingComponent);
  }

  @NonNull
  public static IncludeDataMigrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeDataMigrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // When root is non-null but attachToRoot is false, root only supplies layout params and the
    // view is returned unattached.
    return (IncludeDataMigrationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.include_data_migration, root, attachToRoot, bindingComponent);
  }

  public static IncludeDataMigrationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeDataMigrationBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Binds an already inflated view instead of inflating one; the view is expected to be the root
    // of include_data_migration, since that layout id is passed for the lookup.
    return (IncludeDataMigrationBinding)bind(bindingComponent, view, R.layout.include_data_migration);
  }
}
