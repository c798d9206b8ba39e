/*
 * Shows an AnswerItem's answer content in the child row's text view, setting it as both the text
 * and the content description. setChildItem and invalidateAll mark bits in a lock-guarded dirty
 * word and request a rebind. executeBindings then takes and clears the word and writes the text
 * when bit 0x1 or 0x2 was set.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.oplus.foundation.activity.view.CardSelectedItemView;
import com.oplus.melsaren.activity.question.AnswerItem;

public class ExpandableListChildItemBindingImpl extends ExpandableListChildItemBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * With no views found only by id, both bindings slots come from tagged views: slot 0 is the
   * background view and slot 1 is the text.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  // 0x1: child item changed, 0x2: full rebind
  public long mDirtyFlags = -1;

  public ExpandableListChildItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  public ExpandableListChildItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (CardSelectedItemView) bindings[0]
        , (TextView) bindings[1]
        );
    this.itemBackgroundView.setTag(null);
    this.expandChildText.setTag(null);
    setRootTag(root);
    // The first full bind runs against the null item, so the text and the description start out
    // null.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Replacing pending bits with 0x2 is enough, since either 0x1 or 0x2 drives the whole
      // update.
      mDirtyFlags = 0x2L;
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
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only variable id 2 is accepted; other ids return false without changing anything.
    if (2 == variableId) {
      setChildItem((AnswerItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setChildItem(@Nullable AnswerItem ChildItem) {
    // The item is stored before the flag is raised, so the scheduled rebind reads this item.
    this.mChildItem = ChildItem;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Clearing the word inside the lock lets a concurrent setChildItem raise a new bit and
      // trigger its own pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String childItemAnswerText = null;
    AnswerItem childItem = mChildItem;

    if ((dirtyFlags & 0x3L) != 0) {

        // A null item leaves the text null, which clears both the visible text and the
        // description.
        if (childItem != null) {
          // read childItem.answerText
          childItemAnswerText = childItem.getAnswerContent();
        }
    }

    if ((dirtyFlags & 0x3L) != 0) {

        // The description is set only when the build SDK level is at least 4; the text itself is
        // always set.
        if (getBuildSdkInt() >= 4) {

            this.expandChildText.setContentDescription(childItemAnswerText);
        }
        TextViewBindingAdapter.setText(this.expandChildText, childItemAnswerText);
    }
  }
}
