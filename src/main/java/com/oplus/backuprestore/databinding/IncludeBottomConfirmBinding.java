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
 * DataBinding for include_bottom_confirm
 */
public abstract class IncludeBottomConfirmBinding extends ViewDataBinding {
    /**
     * 按钮操作区域
     */
    @NonNull
    public final COUIButtonLayout buttonGroup;

    /**
     * 取消 按钮
     */
    @NonNull
    public final COUIButton cancelButton;

    /**
     * 确认 按钮
     */
    @NonNull
    public final COUIButton submitButton;

    /**
     * Constructor.
     *
     * @param component the bind component.
     * @param root the view root.
     * @param localFieldCount the field count.
     * @param confirmButtonGroup the button to contain cancel action and submit action.
     * @param confirmCancelButton button to cancel operation.
     * @param confirmSubmitButton button to submit operation.
     */
    public IncludeBottomConfirmBinding(Object component, View root, int localFieldCount, COUIButtonLayout confirmButtonGroup,
                                       COUIButton confirmCancelButton, COUIButton confirmSubmitButton) {
        // The three views come from the included confirm layout and are fixed for the life of the
        // binding.
        super(component, root, localFieldCount);
        // The group is also the root of this layout, as the Impl passes bindings[0] here.
        this.buttonGroup = confirmButtonGroup;
        this.cancelButton = confirmCancelButton;
        this.submitButton = confirmSubmitButton;
    }

    /**
     * This method will bind view to databinging so you can operation it without findViewById().
     *
     * @param view The source view of {@link IncludeBottomConfirmBinding}.
     * @return The instance of {@link IncludeBottomConfirmBinding} which struct by input view.
     */
    public static IncludeBottomConfirmBinding bindView(@NonNull View view) {
        // Uses the default component so registered binding adapters still apply.
        return IncludeBottomConfirmBinding.bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method will bind view to databinging so you can operation it without findViewById().
     *
     * @param view The source view of {@link IncludeBottomConfirmBinding}.
     * @param component The component need bind with
     * @return The instance of {@link IncludeBottomConfirmBinding} which struct by input view.
     * @deprecated Use {@link IncludeBottomConfirmBinding#bindView(View)}
     */
    @Deprecated
    public static IncludeBottomConfirmBinding bindViewWithComponent(@NonNull View view, @Nullable Object component) {
        // The view must be the root of include_bottom_confirm or the cast to this type fails.
        return (IncludeBottomConfirmBinding) ViewDataBinding.bind(component, view, R.layout.include_bottom_confirm);
    }

    /**
     * This method will inflate a {@link android.view.View} of binding and init its views.
     *
     * @param inflater The {@link LayoutInflater} use to inflate view tree.
     * @return An object instance of binding
     */
    @NonNull
    public static IncludeBottomConfirmBinding inflateView(@NonNull LayoutInflater inflater) {
        // Produces a view tree not attached to any parent.
        return inflateViewComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method will inflate a {@link android.view.View} of binding and init its views.
     *
     * @param inflater The {@link LayoutInflater} use to inflate view tree.
     * @param root The ViewGroup root use to be the parent of binding's view
     * @param attachToRoot Is need add this view to ViewGroup root.
     * @return The instance of class {@link IncludeBottomConfirmBinding}.
     */
    @NonNull
    public static IncludeBottomConfirmBinding inflateViewAttach(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true the root passed in must be non-null.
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
     * @deprecated Use {@link IncludeBottomConfirmBinding#inflateViewAttach(LayoutInflater, ViewGroup, boolean)}.
     */
    @Deprecated
    @NonNull
    public static IncludeBottomConfirmBinding inflateViewAttachComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id selects the Impl class that the cast relies on.
        return (IncludeBottomConfirmBinding) ViewDataBinding
                .inflateInternal(inflater, R.layout.include_bottom_confirm, root, attachToRoot, component);
    }

    /**
     * This method will inflate a {@link android.view.View} of binding and init its views.
     *
     * @param inflater The {@link LayoutInflater} use to inflate view tree.
     * @param component The component need bind with
     * @return An object instance of binding
     * @deprecated Use {@link IncludeBottomConfirmBinding#inflateView(LayoutInflater)}.
     */
    @Deprecated
    @NonNull
    public static IncludeBottomConfirmBinding inflateViewComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent and false give the detached view that inflateView returns.
        return (IncludeBottomConfirmBinding) ViewDataBinding.inflateInternal(inflater, R.layout.include_bottom_confirm, null, false, component);
    }
}
