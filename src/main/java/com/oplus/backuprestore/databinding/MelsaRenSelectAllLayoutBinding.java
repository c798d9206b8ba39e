/*
 * Abstract typed handle on the phone_clone_select_all_layout layout. It holds a title pair, a
 * divider, a recycler view, a bottom divider with a button row, a percent-width container and the
 * binding of an included select-all item. Static factories inflate the layout or bind an existing
 * tree through the data binding library, which returns the concrete subclass. The shorter
 * overloads supply the default binding component. The select layout binding uses this binding as a
 * nested child.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthLinearLayout;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.view.DividerView;
import com.oplus.foundation.activity.view.TransferRecyclerView;

public abstract class MelsaRenSelectAllLayoutBinding extends ViewDataBinding {

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final DividerView dividerView;

    @NonNull
    public final TextView mainTitle;

    @NonNull
    public final TextView mainTitleTips;

    @NonNull
    public final COUIButton nextButton;

    @NonNull
    public final TransferRecyclerView recyclerView;

    /**
     * Child binding of the included item_select_all layout rather than a view; that layout's own
     * views are reached through it.
     */
    @NonNull
    public final ItemSelectAllBinding selectAllContainer;

    @NonNull
    public final RelativeLayout startButtonLayout;

    /**
     * Container that holds the include; the concrete subclass fills it from the slot the include
     * hangs from.
     */
    @NonNull
    public final COUIPercentWidthLinearLayout tvLayout;

    /**
     * Called by a generated subclass once every view and the nested binding have been located;
     * _localFieldCount is how many child objects the base class observes.
     */
    public MelsaRenSelectAllLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View bottomDivider, DividerView dividerView, TextView mainTitle, TextView mainTitleTips,
        COUIButton nextButton, TransferRecyclerView recyclerView, ItemSelectAllBinding selectAllContainer,
        RelativeLayout startButtonLayout, COUIPercentWidthLinearLayout tvLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomDivider = bottomDivider;
        this.dividerView = dividerView;
        this.mainTitle = mainTitle;
        this.mainTitleTips = mainTitleTips;
        this.nextButton = nextButton;
        this.recyclerView = recyclerView;
        this.selectAllContainer = selectAllContainer;
        this.startButtonLayout = startButtonLayout;
        this.tvLayout = tvLayout;
    }

    @NonNull
    public static MelsaRenSelectAllLayoutBinding inflateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflateView(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MelsaRenSelectAllLayoutBinding inflateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates phone_clone_select_all_layout; if attachToRoot is false, or root is null, the
        // tree is returned detached.
        return (MelsaRenSelectAllLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.phone_clone_select_all_layout, root, attachToRoot, component);
    }

    @NonNull
    public static MelsaRenSelectAllLayoutBinding inflateView(@NonNull LayoutInflater inflater) {
        return inflateView(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MelsaRenSelectAllLayoutBinding inflateView(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the tree is detached and its root's layout parameters are not
        // generated from a parent.
        return (MelsaRenSelectAllLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.phone_clone_select_all_layout, null, false, component);
    }

    public static MelsaRenSelectAllLayoutBinding bindView(@NonNull View view) {
        return bindView(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MelsaRenSelectAllLayoutBinding bindView(@NonNull View view, @Nullable Object component) {
        // The library finds the binding by the layout id, so the view must be the root of this
        // layout.
        return (MelsaRenSelectAllLayoutBinding)bind(component, view, R.layout.phone_clone_select_all_layout);
    }
}
