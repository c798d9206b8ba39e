/*
 * Binds an IAppItem to the row. setItemData stores the item, sets dirty bit 0x1 and requests a
 * rebind. executeBindings later reads the item's icon and title and pushes them, along with the
 * check state, into the views. invalidateAll sets bit 0x2 instead, so a full refresh and a data
 * change are tracked apart, yet both fall under the 0x3 mask that executeBindings tests. The
 * constructor maps seven view slots, clears the tags of the root and the three content views, and
 * triggers a first bind.
 */
package com.oplus.backuprestore.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.garberex.appcompat.imageview.COUIRoundImageView;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.adapter.bean.IAppItem;
import com.oplus.foundation.activity.view.CardSelectedItemView;
import com.oplus.melsaren.activity.newphone.adapter.MelsaRenAppUpdateAdapter;
import com.oplus.melsaren.utils.IconBindingHelper;

public class ItemIconMultiChoiceBindingImpl extends ItemIconMultiChoiceBinding {
    /**
     * Starts at -1 so a pass is pending from construction. Bit 0x1 marks an item change and bit
     * 0x2 a full refresh.
     */
    public long mDirtyFlags = -1L;

    // 布局层次
    @Nullable
    public static final IncludedLayouts sIncludes = null;

    // 视图ID封装, SparseIntArray, Key为id, Value为绑定下标
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 4, 5 and 6 are found by id. The other four slots are the root, image, title and
        // check box, which the constructor casts from the array.
        sViewsWithIds.put(R.id.item_background_view, 4);
        sViewsWithIds.put(R.id.container_icon_multi_choice, 5);
        sViewsWithIds.put(R.id.item_divider, 6);
    }

    public ItemIconMultiChoiceBindingImpl(@Nullable DataBindingComponent _bindingComponent, @NonNull View _root) {
        // Seven slots, indices 0 to 6, covering the highest id-table index, 6.
        this(_bindingComponent, _root, ViewDataBinding.mapBindings(_bindingComponent, _root, 7, sIncludes, sViewsWithIds));
    }

    public ItemIconMultiChoiceBindingImpl(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
        // Array index to parameter: 3 is the check box, 5 the container, 1 the image, 4 the
        // background, 6 the divider, 0 the root row and 2 the title.
        super(_bindingComponent, _root, 0, (COUICheckBox) _bindings[3], (RelativeLayout) _bindings[5], (COUIRoundImageView) _bindings[1], (CardSelectedItemView) _bindings[4], (ImageView) _bindings[6], (RelativeLayout) _bindings[0], (TextView) _bindings[2]);
        // 属性赋值
        this.checkBox.setTag(null);
        // Along with the check box above, the cleared views are exactly the three that
        // executeBindings writes to, plus the root.
        this.imageViewMultiChoice.setTag(null);
        this.itemView.setTag(null);
        this.textViewMultiChoice.setTag(null);
        // 根视图绑定
        setRootTag(_root);
        // 绑定刷新
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x2 rather than OR-ing, which drops any pending 0x1. That is harmless
            // because the 0x3 mask in executeBindings rebinds everything either way.
            mDirtyFlags = 0x2;
        }
        requestRebind();
    }

    // 是否存在未执行的绑定数据
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    // 按变量ID设置绑定变量
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Accepts only id 3, the same id setItemData reports through notifyPropertyChanged. Any
        // other id returns false and changes nothing, and a non-null value that is not an IAppItem
        // throws ClassCastException at the cast.
        if (3 == variableId) {
            setItemData((IAppItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    // 字段改变时回调
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            // Copying and clearing under the lock means a setItemData that arrives during this
            // pass re-marks the binding for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Reads the field once after the flags are cleared, so the whole pass uses one item.
        IAppItem itemData = mItemData;
        String itemDataTitle = null;
        Drawable itemDataIcon = null;

        // After the constructor the flags are 0x2; after a setItemData from a clean state they are
        // 0x1; with both they are 0x3. Since 0x2 & 0x3 = 2 and 0x1 & 0x3 = 1, every one of these
        // states updates the views.
        long itemDataDirty = dirtyFlags & 0x3L;
        if (itemDataDirty != 0) {
            // With a null item the icon and title stay null, so the title is set to null and the
            // icon loader receives null. bindCheckState is still called, with the null item.
            if (itemData != null) {
                // read itemData.icon
                itemDataIcon = itemData.getIcon();
                // read itemData.title
                itemDataTitle = itemData.getTitle();
            }
        }
        // batch finished
        if (itemDataDirty != 0) {
            // api bindCheckState
            IconBindingHelper.bindCheckState(this.checkBox, itemData);
            // api bindItemIcon
            MelsaRenAppUpdateAdapter.loadItemIcon(this.imageViewMultiChoice, itemDataIcon);
            // TextViewBindingAdapter.setText returns early when the new text equals the current
            // text.
            TextViewBindingAdapter.setText(this.textViewMultiChoice, itemDataTitle);
        }
    }

    // 设置绑定的列表项
    @Override
    public void setItemData(@Nullable IAppItem ItemData) {
        // The item is stored before the flag is marked, so the pass requested below reads the new
        // value.
        mItemData = ItemData;
        synchronized (this) {
            // OR-ing in 0x1 keeps a pending 0x2 full refresh.
            mDirtyFlags |= 0x1;
        }
        // Reports property id 3 to observers of this binding before the view update is scheduled.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
}
