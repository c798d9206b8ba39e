package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.button.COUIButtonLayout;
import com.oplus.backuprestore.R;

/**
 * DataBinding for include_bottom_navigation.
 */
public abstract class IncludeBottomNavigationBinding extends ViewDataBinding {
    /**
     * 导航栏左侧按钮
     */
    @NonNull
    public final COUIButton leftButton;

    /**
     * 导航栏右侧按钮
     */
    @NonNull
    public final COUIButton rightButton;

    /**
     * 底部控制区域
     */
    @NonNull
    public final COUIButtonLayout bottomControl;

    /**
     * Constructor.
     *
     * @param component the bind component.
     * @param root the view root.
     * @param localFieldCount the field count.
     * @param btnBottomControlLeft left control button in bottom of screen.
     * @param btnBottomControlRight right control button in bottom of screen.
     * @param rlBottomControl the container of bottom control buttons.
     */
    public IncludeBottomNavigationBinding(Object component, View root, int localFieldCount, COUIButton btnBottomControlLeft,
                                          COUIButton btnBottomControlRight, COUIButtonLayout rlBottomControl) {
        // Fields are final and set once from the mapped views.
        super(component, root, localFieldCount);
        // Left and right buttons come from slots 1 and 2, the container from slot 0, in the Impl.
        this.leftButton = btnBottomControlLeft;
        this.rightButton = btnBottomControlRight;
        this.bottomControl = rlBottomControl;
    }

    /**
     * This method will bind view to databinging so you can operation it without findViewById().
     *
     * @param view The source view of {@link IncludeBottomNavigationBinding}.
     * @return The instance of {@link IncludeBottomNavigationBinding} which struct by input view.
     */
    public static IncludeBottomNavigationBinding bindView(@NonNull View view) {
        // Uses the default component so binding adapters registered globally apply.
        return IncludeBottomNavigationBinding.bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method will bind view to databinging so you can operation it without findViewById().
     *
     * @param view The source view of {@link IncludeBottomNavigationBinding}.
     * @param component The component need bind with
     * @return The instance of {@link IncludeBottomNavigationBinding} which struct by input view.
     * @deprecated Use {@link IncludeBottomNavigationBinding#bindView(View)}
     */
    @Deprecated
    public static IncludeBottomNavigationBinding bindViewWithComponent(@NonNull View view, @Nullable Object component) {
        // The view must be the root of include_bottom_navigation for the cast to succeed.
        return (IncludeBottomNavigationBinding) ViewDataBinding.bind(component, view, R.layout.include_bottom_navigation);
    }

    /**
     * This method will inflate a {@link android.view.View} of binding and init its views.
     *
     * @param inflater The {@link LayoutInflater} use to inflate view tree.
     * @return An object instance of binding
     */
    @NonNull
    public static IncludeBottomNavigationBinding inflateView(@NonNull LayoutInflater inflater) {
        // Inflates a detached tree; parent layout params are not applied.
        return inflateViewComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method will inflate a {@link android.view.View} of binding and init its views.
     *
     * @param inflater The {@link LayoutInflater} use to inflate view tree.
     * @param root The ViewGroup root use to be the parent of binding's view
     * @param attachToRoot Is need add this view to ViewGroup root.
     * @return The instance of class {@link IncludeBottomNavigationBinding}.
     */
    @NonNull
    public static IncludeBottomNavigationBinding inflateViewAttach(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                                   boolean attachToRoot) {
        // A non-null root is required when attachToRoot is true.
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
     * @deprecated Use {@link IncludeBottomNavigationBinding#inflateViewAttach(LayoutInflater, ViewGroup, boolean)}.
     */
    @Deprecated
    @NonNull
    public static IncludeBottomNavigationBinding inflateViewAttachComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                                            boolean attachToRoot, @Nullable Object component) {
        // The layout id maps to the Impl class the cast expects.
        return (IncludeBottomNavigationBinding) ViewDataBinding
                .inflateInternal(inflater, R.layout.include_bottom_navigation, root, attachToRoot, component);
    }

    /**
     * This method will inflate a {@link android.view.View} of binding and init its views.
     *
     * @param inflater The {@link LayoutInflater} use to inflate view tree.
     * @param component The component need bind with
     * @return An object instance of binding
     * @deprecated Use {@link IncludeBottomNavigationBinding#inflateView(LayoutInflater)}.
     */
    @Deprecated
    @NonNull
    public static IncludeBottomNavigationBinding inflateViewComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent and false yield a view not added anywhere.
        return (IncludeBottomNavigationBinding) ViewDataBinding.inflateInternal(inflater, R.layout.include_bottom_navigation,
                null, false, component);
    }
}
