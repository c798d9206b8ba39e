package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.oplus.backuprestore.R;

/**
 * DataBinding of include_bottom_navigation_connect.
 */
public abstract class IncludeBottomNavigationConnectBinding extends ViewDataBinding {
    /**
     * 底部唯一按钮
     */
    @NonNull
    public final COUIButton onlyOneButton;

    /**
     * 底部按钮的容器
     */
    @NonNull
    public final LinearLayout bottomControl;

    /**
     * Constructor.
     *
     * @param component the bind component.
     * @param root the view root.
     * @param localFieldCount the field count.
     * @param btnBottomControlOnlyOne the only button in the bottom control.
     * @param rlBottomControl root container of the layout.
     */
    public IncludeBottomNavigationConnectBinding(Object component, View root, int localFieldCount, COUIButton btnBottomControlOnlyOne,
                                                 LinearLayout rlBottomControl) {
        // Both views are fixed once the binding is built.
        super(component, root, localFieldCount);
        // The button is slot 1 and the container the root at slot 0, in the Impl.
        this.onlyOneButton = btnBottomControlOnlyOne;
        this.bottomControl = rlBottomControl;
    }

    /**
     * This method will bind view to databinging so you can operation it without findViewById().
     *
     * @param view The source view of {@link IncludeBottomNavigationConnectBinding}.
     * @return The instance of {@link IncludeBottomNavigationConnectBinding} which struct by input view.
     */
    public static IncludeBottomNavigationConnectBinding bindView(@NonNull View view) {
        // Binds using the default component so registered adapters apply.
        return IncludeBottomNavigationConnectBinding.bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method will bind view to databinging so you can operation it without findViewById().
     *
     * @param view The source view of {@link IncludeBottomNavigationConnectBinding}.
     * @param component The component need bind with
     * @return The instance of {@link IncludeBottomNavigationConnectBinding} which struct by input view.
     * @deprecated Use {@link IncludeBottomNavigationConnectBinding#bindView(View)}
     */
    @Deprecated
    public static IncludeBottomNavigationConnectBinding bindViewWithComponent(@NonNull View view, @Nullable Object component) {
        // The view must be the root of include_bottom_navigation_connect for the cast to hold.
        return (IncludeBottomNavigationConnectBinding) ViewDataBinding.bind(component, view, R.layout.include_bottom_navigation_connect);
    }

    /**
     * This method will inflate a {@link android.view.View} of binding and init its views.
     *
     * @param inflater The {@link LayoutInflater} use to inflate view tree.
     * @return An object instance of binding
     */
    @NonNull
    public static IncludeBottomNavigationConnectBinding inflateView(@NonNull LayoutInflater inflater) {
        // The result is not attached to any parent.
        return inflateViewComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method will inflate a {@link android.view.View} of binding and init its views.
     *
     * @param inflater The {@link LayoutInflater} use to inflate view tree.
     * @param root The ViewGroup root use to be the parent of binding's view
     * @param attachToRoot Is need add this view to ViewGroup root.
     * @return The instance of class {@link IncludeBottomNavigationConnectBinding}.
     */
    @NonNull
    public static IncludeBottomNavigationConnectBinding inflateViewAttach(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                                          boolean attachToRoot) {
        // When attachToRoot is true the root must not be null.
        return inflateViewAttachComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method will inflate a {@link android.view.View} of binding and init its views.
     *
     * @param inflater The {@link LayoutInflater} use to inflate view tree.
     * @param root The ViewGroup root use to be the parent of binding's view
     * @param attachToRoot Is need add this view to ViewGroup root.
     * @param component The component need bind with
     * @return An object instance of binding
     * @deprecated Use {@link IncludeBottomNavigationConnectBinding#inflateViewAttach(LayoutInflater, ViewGroup, boolean)}.
     */
    @Deprecated
    @NonNull
    public static IncludeBottomNavigationConnectBinding inflateViewAttachComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                                                   boolean attachToRoot, @Nullable Object component) {
        // The layout id selects the Impl class behind this cast.
        return (IncludeBottomNavigationConnectBinding) ViewDataBinding
                .inflateInternal(inflater, R.layout.include_bottom_navigation_connect, root, attachToRoot, component);
    }

    /**
     * This method will inflate a {@link android.view.View} of binding and init its views.
     *
     * @param inflater The {@link LayoutInflater} use to inflate view tree.
     * @param component The component need bind with
     * @return An object instance of binding
     * @deprecated Use {@link IncludeBottomNavigationConnectBinding#inflateView(LayoutInflater)}.
     */
    @Deprecated
    @NonNull
    public static IncludeBottomNavigationConnectBinding inflateViewComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent and false give the detached view inflateView returns.
        return (IncludeBottomNavigationConnectBinding) ViewDataBinding.inflateInternal(inflater, R.layout.include_bottom_navigation_connect,
                null, false, component);
    }
}
