/*
 * Concrete binding for activity_capture. It finds its views through an id-to-slot map, links the
 * included app bar binding, and tracks pending work in a dirty-flag bitmask. Construction fills
 * eight slots, then invalidateAll marks everything dirty and requests a rebind. A change in the
 * app bar sets flag 0x1, and executeBindings clears the flags and runs the app bar's bindings. The
 * layout declares no variables, so setVariable stores nothing.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.coloros.backuprestore.R;

public class ActivityCaptureBindingImpl extends ActivityCaptureBinding {
  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Eight slots: index 0 is the root, 1 the included app bar, and 2 to 7 the views mapped below.
    // setIncludes records that slot 1, inside view 0, comes from appbar_with_divider_layout.
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    sIncludes.setIncludes(0, new String[] {"appbar_with_divider_layout"}, new int[] {1},
        new int[] {R.layout.appbar_with_divider_layout});
    // Maps each view id to the slot index that the array constructor casts from.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.oplus.backuprestore.R.id.camera_view, 2);
    sViewsWithIds.put(com.oplus.backuprestore.R.id.scan_tips, 3);
    sViewsWithIds.put(com.oplus.backuprestore.R.id.scan_line, 4);
    sViewsWithIds.put(com.oplus.backuprestore.R.id.btn_change_to_pin, 5);
    sViewsWithIds.put(com.oplus.backuprestore.R.id.scan_sub_tips, 6);
    sViewsWithIds.put(com.oplus.backuprestore.R.id.manual_scan_tips, 7);
  }

  @NonNull
  public final RelativeLayout mboundView0;

  /**
   * Bit 0x1 marks an app bar change and 0x2 a full invalidation. Starting at -1 sets every bit, so
   * hasPendingBindings reports work before the first pass.
   */
  public long mDirtyFlags = -1L;

  public ActivityCaptureBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings fills the eight-slot array using sIncludes and sViewsWithIds before the array
    // constructor runs.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  public ActivityCaptureBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One local field is observed: the included app bar binding, tracked as local field 0.
    super(bindingComponent, root, 1
        , (com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) bindings[1]
        , (com.garberex.appcompat.button.COUIButton) bindings[5]
        , (com.oplus.cameras.view.CameraView) bindings[2]
        , (android.widget.TextView) bindings[7]
        , (com.oplus.cameras.ui.LineScanView) bindings[4]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[3]
        );
    // Links the app bar binding to this one as its container.
    setContainedBinding(this.appBarLayout);
    this.mboundView0 = (RelativeLayout) bindings[0];
    // Clears the tag on view 0 before setRootTag stores this binding on the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks everything dirty and schedules the first binding pass.
    invalidateAll();
  }

  public final boolean updateAppBarLayoutField(
      com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding AppBarLayoutField,
      int fieldId) {
    // Only field id 0 sets flag 0x1 and reports a change; any other id returns false and leaves
    // the flags unchanged.
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          // mDirtyFlags is changed and read under the instance lock here and in invalidateAll,
          // hasPendingBindings and executeBindings.
          mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assigns rather than ORs, so a pending 0x1 flag is replaced; the app bar is
        // invalidated separately below.
        mDirtyFlags = 0x2L;
    }
    // The included binding keeps its own dirty state, so it is invalidated as well.
    appBarLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the included app bar counts even when this binding's own flags are clear.
    if (appBarLayout.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local field 0 is the app bar binding; any other id is not observed and returns false.
    switch (localFieldId) {
      case 0 :
        return updateAppBarLayoutField(((com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding) object), fieldId);
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwards the owner so the included app bar binding uses the same lifecycle.
    appBarLayout.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // With no layout variables nothing is stored, and every id reports success.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Flags are cleared before execution, so a change that arrives meanwhile sets fresh flags
      // for the next pass.
      mDirtyFlags = 0;
    }
    // With no expressions of its own, execution only runs the included app bar's pending bindings.
    executeBindingsOn(appBarLayout);
  }
  /* flag mapping
      flag 0 (0x1L): appBarLayout
      flag 1 (0x2L): null
    flag mapping end*/
}
