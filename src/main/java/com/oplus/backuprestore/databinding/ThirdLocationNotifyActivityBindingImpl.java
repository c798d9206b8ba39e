/*
 * Binds third_location_notify_activity with no included layouts and no data variables. mapBindings
 * fills a twelve-slot array: the root ConstraintLayout goes in slot 0, and the eleven id views go
 * in slots 1 to 11. The constructor passes these to the superclass fields and marks the binding
 * dirty. The dirty flag only records that a first or later pass is due, and executeBindings does
 * nothing beyond clearing it.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;
import com.oplus.melsaren.widgets.SuitableTextSizeButton;

public class ThirdLocationNotifyActivityBindingImpl extends ThirdLocationNotifyActivityBinding  {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.third_location_title_lv, 1);
    sViewsWithIds.put(R.id.location_description_lv, 2);
    sViewsWithIds.put(R.id.perm_tip, 3);
    sViewsWithIds.put(R.id.perm_title, 4);
    sViewsWithIds.put(R.id.perm_summary, 5);
    sViewsWithIds.put(R.id.draw_overlay_title, 6);
    sViewsWithIds.put(R.id.draw_overlay_summary, 7);
    sViewsWithIds.put(R.id.third_permission_operation, 8);
    sViewsWithIds.put(R.id.btn_third_location_cancel, 9);
    sViewsWithIds.put(R.id.item_divider, 10);
    sViewsWithIds.put(R.id.btn_third_location_know, 11);
  }

  public ThirdLocationNotifyActivityBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count 12 is the root plus the eleven ids in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  public ThirdLocationNotifyActivityBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The arguments follow the superclass parameter order, not slot order, for example the cancel
    // button from slot 9 comes first and the root from slot 0 comes eleventh.
    super(bindingComponent, root, 0
        , (SuitableTextSizeButton) bindings[9]
        , (SuitableTextSizeButton) bindings[11]
        , (TextView) bindings[7]
        , (TextView) bindings[6]
        , (ImageView) bindings[10]
        , (LinearLayout) bindings[2]
        , (TextView) bindings[5]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (LinearLayout) bindings[1]
        , (ConstraintLayout) bindings[0]
        , (LinearLayout) bindings[8]
        );
    // The tag on the root view is cleared after it has been mapped.
    this.thirdNotifyRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One bit is enough, since no variables or fields are tracked.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Nothing else is tracked, so a cleared flag means nothing is pending.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // Any variable id is accepted and returns true, and nothing is stored.
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // There are no observed fields, so this never requests a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        // Nothing is bound, so clearing the flags is all that happens, and hasPendingBindings then
        // returns false.
        mDirtyFlags = 0L;
    }
  }

  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
}
