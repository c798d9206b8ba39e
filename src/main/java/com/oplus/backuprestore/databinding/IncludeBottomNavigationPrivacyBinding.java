package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.oplus.backuprestore.R;

/**
 * DataBinding of include_bottom_navigation_privacy.
 */
public abstract class IncludeBottomNavigationPrivacyBinding extends ViewDataBinding {
    /**
     * 底部导航容器
     */
    @NonNull
    public final FrameLayout navigationContainer;

    /**
     * 隐私保护声明文字
     */
    @NonNull
    public final TextView privacyText;

    /**
     * 底部按钮和隐私文字容器
     */
    @NonNull
    public final LinearLayout bottomControl;

    /**
     * Constructor.
     *
     * @param component the bind component.
     * @param root the view root.
     * @param localFieldCount the field count.
     * @param includeBottomNavigation container of the include layout
     * @param quickstartPrivacy the textview contains privacy statement of quickstart
     * @param rlBottomControl the container of bottom controls
     */
    public IncludeBottomNavigationPrivacyBinding(Object component, View root, int localFieldCount, FrameLayout includeBottomNavigation,
                                                 TextView quickstartPrivacy, LinearLayout rlBottomControl) {
        // Views are assigned once and stay fixed because the fields are final.
        super(component, root, localFieldCount);
        // Container for the navigation include, kept apart from the privacy text so both sit in
        // bottomControl.
        this.navigationContainer = includeBottomNavigation;
        this.privacyText = quickstartPrivacy;
        this.bottomControl = rlBottomControl;
    }

    /**
     * This method will bind view to databinging so you can operation it without findViewById().
     *
     * @param view The source view of {@link IncludeBottomNavigationPrivacyBinding}.
     * @return The instance of {@link IncludeBottomNavigationPrivacyBinding} which struct by input view.
     */
    public static IncludeBottomNavigationPrivacyBinding bindView(@NonNull View view) {
        // Uses the default component so registered adapters apply.
        return IncludeBottomNavigationPrivacyBinding.bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method will bind view to databinging so you can operation it without findViewById().
     *
     * @param view The source view of {@link IncludeBottomNavigationPrivacyBinding}.
     * @param component The component need bind with
     * @return The instance of {@link IncludeBottomNavigationPrivacyBinding} which struct by input view.
     * @deprecated Use {@link IncludeBottomNavigationPrivacyBinding#bindView(View)}
     */
    @Deprecated
    public static IncludeBottomNavigationPrivacyBinding bindViewWithComponent(@NonNull View view, @Nullable Object component) {
        // The view must be the root of include_bottom_navigation_privacy or the cast fails.
        return (IncludeBottomNavigationPrivacyBinding) ViewDataBinding.bind(component, view, R.layout.include_bottom_navigation_privacy);
    }

    /**
     * This method will inflate a {@link android.view.View} of binding and init its views.
     *
     * @param inflater The {@link LayoutInflater} use to inflate view tree.
     * @return An object instance of binding
     */
    @NonNull
    public static IncludeBottomNavigationPrivacyBinding inflateView(@NonNull LayoutInflater inflater) {
        // Inflates a tree with no parent; layout params come only once it is added.
        return inflateViewComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method will inflate a {@link android.view.View} of binding and init its views.
     *
     * @param inflater The {@link LayoutInflater} use to inflate view tree.
     * @param root The ViewGroup root use to be the parent of binding's view
     * @param attachToRoot Is need add this view to ViewGroup root.
     * @return The instance of class {@link IncludeBottomNavigationPrivacyBinding}.
     */
    @NonNull
    public static IncludeBottomNavigationPrivacyBinding inflateViewAttach(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                                          boolean attachToRoot) {
        // attachToRoot true needs a non-null root.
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
     * @deprecated Use {@link IncludeBottomNavigationPrivacyBinding#inflateViewAttach(LayoutInflater, ViewGroup, boolean)}.
     */
    @Deprecated
    @NonNull
    public static IncludeBottomNavigationPrivacyBinding inflateViewAttachComponent(@NonNull LayoutInflater inflater,
                                                                                   @Nullable ViewGroup root, boolean attachToRoot,
                                                                                   @Nullable Object component) {
        // The layout id maps to the generated subclass the cast relies on.
        return (IncludeBottomNavigationPrivacyBinding) ViewDataBinding
                .inflateInternal(inflater, R.layout.include_bottom_navigation_privacy, root, attachToRoot, component);
    }

    /**
     * This method will inflate a {@link android.view.View} of binding and init its views.
     *
     * @param inflater The {@link LayoutInflater} use to inflate view tree.
     * @param component The component need bind with
     * @return An object instance of binding
     * @deprecated Use {@link IncludeBottomNavigationPrivacyBinding#inflateView(LayoutInflater)}.
     */
    @Deprecated
    @NonNull
    public static IncludeBottomNavigationPrivacyBinding inflateViewComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent and false give a detached view, matching inflateView.
        return (IncludeBottomNavigationPrivacyBinding) ViewDataBinding.inflateInternal(inflater, R.layout.include_bottom_navigation_privacy,
                null, false, component);
    }
}
