/*
 * Binds a group row of the progress list to an IGroupItem and to a list of names used for the
 * state animation. Each setter stores its value, sets one bit in mDirtyFlags under the object's
 * lock and requests a rebind. executeBindings then takes the bits and updates only the views that
 * depend on the changed inputs. A group item change (0x1) or invalidateAll (0x4) refreshes texts,
 * colors, visibilities and icon state, while a change to the animation list alone (0x2) reaches
 * only the state image. Bits from 0x8 up are set only on the local copy during a pass, to record
 * which branch each condition took.
 */
package com.oplus.backuprestore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

public class ItemProgressListGroupLayoutBindingImpl extends ItemProgressListGroupLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Views found only by id take fixed slots 10 to 15. Slots 0 to 9 are the root and the
        // tagged views, whose tags the constructor clears.
        sViewsWithIds.put(R.id.item_background_view, 10);
        sViewsWithIds.put(R.id.group_list_item, 11);
        sViewsWithIds.put(R.id.group_title_layout, 12);
        sViewsWithIds.put(R.id.rotate_img_layout, 13);
        sViewsWithIds.put(R.id.checkbox_layout, 14);
        sViewsWithIds.put(R.id.item_divider, 15);
    }

    public ItemProgressListGroupLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots, 0 through 15, one for every view the next constructor hands to the base
        // class.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    public ItemProgressListGroupLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[14]
                , (android.view.View) bindings[7]
                , (android.widget.RelativeLayout) bindings[11]
                , (android.widget.RelativeLayout) bindings[0]
                , (android.widget.RelativeLayout) bindings[12]
                , (android.widget.ImageView) bindings[1]
                , (com.oplus.foundation.activity.view.CardSelectedItemView) bindings[10]
                , (android.widget.ImageView) bindings[15]
                , (com.garberex.appcompat.rotateview.COUIRotateView) bindings[6]
                , (android.widget.LinearLayout) bindings[13]
                , (com.garberex.appcompat.checkbox.COUICheckBox) bindings[8]
                , (com.airbnb.lottie.LottieAnimationView) bindings[9]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[2]
        );
        // Clears the binding tags on the views in slots 0 to 9 after mapBindings has read them.
        this.dividerView.setTag(null);
        this.groupListItemLayout.setTag(null);
        this.icon.setTag(null);
        this.rotateImg.setTag(null);
        this.stateCheckbox.setTag(null);
        this.stateImg.setTag(null);
        this.stateText.setTag(null);
        this.subtitle.setTag(null);
        this.tips.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x4, so the first pass runs every branch keyed
        // on 0x5 or 0x7.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns the value rather than ORing it. Every update branch tests a mask that
            // contains 0x4, so this bit alone still refreshes all views from the current fields.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 3 selects the group item and id 4 the animation list, matching the ids the setters
        // report through notifyPropertyChanged. Other ids return false.
        if (3 == variableId) {
            setGroupItem((com.oplus.foundation.activity.adapter.bean.IGroupItem) variable);
        } else if (4 == variableId) {
            setNeedPlayAnimationList((java.util.ArrayList<java.lang.String>) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setGroupItem(@Nullable com.oplus.foundation.activity.adapter.bean.IGroupItem GroupItem) {
        this.mGroupItem = GroupItem;
        synchronized (this) {
            // ORing keeps any bits already pending from the other setter or from invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setNeedPlayAnimationList(@Nullable java.util.ArrayList<java.lang.String> NeedPlayAnimationList) {
        this.mNeedPlayAnimationList = NeedPlayAnimationList;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Read and cleared together under the lock. The local copy then gains the branch bits
            // below without touching the shared field.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.oplus.foundation.activity.adapter.bean.IGroupItem groupItem = mGroupItem;
        java.util.ArrayList<java.lang.String> needPlayAnimationList = mNeedPlayAnimationList;
        int colorStateIsCollapsed = 0;
        java.lang.String detailText = null;
        kotlin.Pair<java.lang.Boolean, java.lang.String> statusPair = null;
        int groupItemState = 0;
        java.lang.Boolean boxedVarIsOpenDetailText = null;
        int countGone = 0;
        java.lang.String groupItemGroupTitle = null;
        boolean safeUnboxVarIsOpenDetailText = false;

        boolean groupItemIsCollapsed = false;
        boolean groupItemStateIsZero = false;
        boolean groupItemIsSelectableGroup = false;
        java.lang.String statuspairSecond = null;
        int tipsTextColor = 0;

        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x5L) != 0) {
                // A null group item leaves all derived values at their defaults: null texts, state
                // 0 and not collapsed.
                if (groupItem != null) {
                    detailText = groupItem.getDetailText(getRoot().getContext());
                    statusPair = groupItem.getStatusPair(getRoot().getContext());
                    groupItemGroupTitle = groupItem.getGroupTitle(getRoot().getContext());
                    groupItemState = groupItem.getState();
                    groupItemIsCollapsed = groupItem.isCollapsed();
                }
                if ((dirtyFlags & 0x5L) != 0) {
                    if (groupItemIsCollapsed) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
                // A null pair leaves both the boxed flag and the tip text null.
                if (statusPair != null) {
                    boxedVarIsOpenDetailText = statusPair.getFirst();
                    statuspairSecond = statusPair.getSecond();
                }
                if (groupItemState == 0) {
                    groupItemStateIsZero = true;
                }
                // Subtitle visibility is VISIBLE when the group is collapsed and GONE when it is
                // expanded.
                colorStateIsCollapsed = ((groupItemIsCollapsed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                if ((dirtyFlags & 0x5L) != 0) {
                    // A non-zero state sets bit 0x80, which is the only case in which
                    // isSelectableGroup is queried below.
                    if (groupItemStateIsZero) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
                // safeUnbox turns a null Boolean into false, so a missing pair or a missing first
                // value counts as false.
                safeUnboxVarIsOpenDetailText = androidx.databinding.ViewDataBinding.safeUnbox(boxedVarIsOpenDetailText);
                if ((dirtyFlags & 0x5L) != 0) {
                    if (safeUnboxVarIsOpenDetailText) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }
                // For example, a pair whose first value is true colors the tip with the error
                // color, while false or null gives the secondary neutral color. The color is
                // resolved through the tips view.
                tipsTextColor = androidx.databinding.ViewDataBinding.getColorFromResource(this.tips,
                        ((safeUnboxVarIsOpenDetailText)
                        ? (com.oplus.sauaar.R.color.coui_color_error)
                        : (com.oplus.sauaar.R.color.coui_color_secondary_neutral)));
            }
        }
        // Bit 0x80 exists only on a pass where the group item changed and its state is non-zero.
        // For state 0 this check is skipped and groupItemIsSelectableGroup stays false.
        if ((dirtyFlags & 0x80L) != 0) {
            if (groupItem != null) {
                groupItemIsSelectableGroup = groupItem.isSelectableGroup();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // the state text shows when the state is 0 or the group is selectable
            boolean stateTextVisible = groupItemStateIsZero ? true : groupItemIsSelectableGroup;
            if ((dirtyFlags & 0x5L) != 0) {
                if (stateTextVisible) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            // For example, state 3 in a selectable group gives VISIBLE, and state 3 otherwise
            // gives GONE. A null group item has state 0 and so shows the state text.
            countGone = ((stateTextVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // These views depend only on the group item, so a pass triggered by the animation list
        // alone (bit 0x2) skips this block.
        if ((dirtyFlags & 0x5L) != 0) {
            com.oplus.melsaren.utils.IconBindingHelper.bindDividerState(this.dividerView, groupItem);
            com.oplus.melsaren.utils.IconBindingHelper.bindItemSrc(this.icon, groupItem, 0);
            com.oplus.melsaren.utils.IconBindingHelper.bindRotateState(this.rotateImg , groupItem);
            com.oplus.melsaren.utils.IconBindingHelper.bindCheckState(this.stateCheckbox, groupItem);
            // countGone holds either VISIBLE or GONE, as derived above.
            this.stateText.setVisibility((countGone));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, groupItemGroupTitle);
            this.subtitle.setVisibility((colorStateIsCollapsed));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tips, statuspairSecond);
            this.tips.setTextColor((tipsTextColor));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, detailText);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The state image uses both inputs, so it is rebound when either the group item or the
            // animation list changes, or after invalidateAll.
            com.oplus.melsaren.utils.IconBindingHelper.bindItemState(this.stateImg, groupItem, needPlayAnimationList);
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): groupItem
        flag 1 (0x2L): needPlayAnimationList
        flag 2 (0x4L): null
    flag mapping end*/
}
