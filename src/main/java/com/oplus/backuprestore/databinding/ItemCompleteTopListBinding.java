package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

/**
 * This is shared by two layout variants. The Nullable views exist only in the default variant, and
 * the W450dp variant passes null for both.
 */
public abstract class ItemCompleteTopListBinding extends ViewDataBinding {
  /**
   * The panel item desc.
   */
  @Nullable
  public final LinearLayoutCompat panelItemDesc;

  /**
   * The panel item icon.
   */
  @NonNull
  public final ImageView panelItemIcon;

  /**
   * The panel item icon top.
   */
  @Nullable
  public final ImageView panelItemIconTop;

  /**
   * The panel item title.
   */
  @NonNull
  public final TextView panelItemTitle;

  /**
   * The report tips panel.
   */
  @NonNull
  public final ConstraintLayout reportTipsPanel;

  /**
   * Instantiates a new Item complete top list binding.
   *
   * @param localFieldCount  the local field count
   * @param _root            the root
   * @param panelItemDesc    the panel item desc
   * @param panelItemIcon    the panel item icon
   * @param panelItemIconTop the panel item icon top
   * @param panelItemTitle   the panel item title
   * @param reportTipsPanel  the report tips panel
   */
  public ItemCompleteTopListBinding(Object _bindingComponent, View _root, int localFieldCount,
      LinearLayoutCompat panelItemDesc, ImageView panelItemIcon,
      ImageView panelItemIconTop,
      TextView panelItemTitle, ConstraintLayout reportTipsPanel) {
    // The base constructor receives localFieldCount. Both implementations pass 0.
    super(_bindingComponent, _root, localFieldCount);
    this.panelItemDesc = panelItemDesc;
    this.panelItemIcon = panelItemIcon;
    this.panelItemIconTop = panelItemIconTop;
    this.panelItemTitle = panelItemTitle;
    this.reportTipsPanel = reportTipsPanel;
  }

  /**
   * Which implementation comes back depends on the layout variant that was inflated, so do not
   * assume the Nullable views are present.
   */
  public static ItemCompleteTopListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCompleteTopListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid for either variant because both extend this class.
    return (ItemCompleteTopListBinding)bind(component, view, R.layout.item_complete_top_list);
  }

  @NonNull
  public static ItemCompleteTopListBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached from any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemCompleteTopListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCompleteTopListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemCompleteTopListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_complete_top_list, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemCompleteTopListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the root layout params are not resolved.
    return (ItemCompleteTopListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_complete_top_list, null, false, component);
  }
}
