/*
 * Abstract typed handle on phone_clone_select_layout. Its three fields are all nested bindings:
 * the select-all layout, the app bar and the large head text group. Its static factories inflate
 * that layout or bind an existing tree through the data binding library, then cast the result to
 * this type. The overloads without a component use the default binding component.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.databinding.AppbarWithDividerLayoutBinding;

public abstract class MelsaRenSelectLayoutBinding extends ViewDataBinding {

    @NonNull
    public final MelsaRenSelectAllLayoutBinding selectAllLayout;

    @NonNull
    public final AppbarWithDividerLayoutBinding appBarLayout;

    @NonNull
    public final LargeHeadTextGroupLayoutBinding largeTextGroup;

    /**
     * Receives the three child bindings from a concrete subclass; the parameter allSelectLayout is
     * stored in the field selectAllLayout.
     */
    public MelsaRenSelectLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        MelsaRenSelectAllLayoutBinding allSelectLayout, AppbarWithDividerLayoutBinding appBarLayout,
        LargeHeadTextGroupLayoutBinding largeTextGroup) {
        super(_bindingComponent, _root, _localFieldCount);
        this.selectAllLayout = allSelectLayout;
        this.appBarLayout = appBarLayout;
        this.largeTextGroup = largeTextGroup;
    }

    @NonNull
    public static MelsaRenSelectLayoutBinding inflateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflateView(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static MelsaRenSelectLayoutBinding inflateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // If root is null, attachToRoot has no effect and the tree comes back unattached.
        return (MelsaRenSelectLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.phone_clone_select_layout, root, attachToRoot, component);
    }

    @NonNull
    public static MelsaRenSelectLayoutBinding inflateView(@NonNull LayoutInflater inflater) {
        return inflateView(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MelsaRenSelectLayoutBinding inflateView(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates detached with no parent, so the root's layout parameters are not built from a
        // parent.
        return (MelsaRenSelectLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.phone_clone_select_layout, null, false, component);
    }

    public static MelsaRenSelectLayoutBinding bindView(@NonNull View view) {
        return bindView(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MelsaRenSelectLayoutBinding bindView(@NonNull View view, @Nullable Object component) {
        // The view must be the root of phone_clone_select_layout, because the library resolves the
        // binding from that layout id.
        return (MelsaRenSelectLayoutBinding)bind(component, view, R.layout.phone_clone_select_layout);
    }
}
