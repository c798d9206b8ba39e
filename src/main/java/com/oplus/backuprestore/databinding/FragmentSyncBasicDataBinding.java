package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.backuprestore.R;

/**
 * DataBinding for fragment_sync_basic_data.
 */
public abstract class FragmentSyncBasicDataBinding extends ViewDataBinding {
    /**
     * 流转提示语动画
     */
    @NonNull
    public final LottieAnimationView basicAnimView;

    /**
     * 流转数据标题
     */
    @NonNull
    public final TextView dataTitle;

    /**
     * 流转提示区域
     */
    @NonNull
    public final RelativeLayout syncGuideView;

    /**
     * 流转提示信息
     */
    @NonNull
    public final TextView syncTips;

    /**
     * 取消操作按钮
     */
    @NonNull
    public final COUIButton cancelButton;

    /**
     * 百分比宽度布局
     */
    @NonNull
    public final COUIPercentWidthConstraintLayout percentLayout;

    /**
     * 底部控制区域
     */
    @NonNull
    public final LinearLayout bottomControl;

    /**
     * 头部导航栏
     */
    @NonNull
    public final COUIToolbar toolbar;

    /**
     * Constructor.
     *
     * @param component the bind component.
     * @param root the view root.
     * @param localFieldCount the field count.
     * @param basicAnimView the animation view.
     * @param basicDataTitle thp title of sync data.
     * @param basicSyncGuideView the sync guide view.
     * @param basicSyncTips the sync tips content.
     * @param btnCancel the button to cancel the sync operation.
     * @param percentLayout the percent width layout.
     * @param rlBottomControl the layout to control the button.
     * @param toolbar the action bar.
     */
    public FragmentSyncBasicDataBinding(Object component, View root, int localFieldCount,
               LottieAnimationView basicAnimView, TextView basicDataTitle, RelativeLayout basicSyncGuideView,
               TextView basicSyncTips, COUIButton btnCancel, COUIPercentWidthConstraintLayout percentLayout,
               LinearLayout rlBottomControl, COUIToolbar toolbar) {
        // The base class stores the component and root; the view fields are then assigned once and
        // never change, since they are final.
        super(component, root, localFieldCount);
        // Each parameter goes to the field of matching role; the parameter names follow the
        // layout's view ids while the fields use shorter names, so keep the pairing when adding or
        // reordering views.
        this.basicAnimView = basicAnimView;
        this.dataTitle = basicDataTitle;
        this.syncGuideView = basicSyncGuideView;
        this.syncTips = basicSyncTips;
        this.cancelButton = btnCancel;
        this.percentLayout = percentLayout;
        this.bottomControl = rlBottomControl;
        this.toolbar = toolbar;
    }

    /**
     * This method will bind view to databinging so you can operation it without findViewById().
     *
     * @param view The source view of {@link FragmentSyncBasicDataBinding}.
     * @return The instance of {@link FragmentSyncBasicDataBinding} which struct by input view.
     */
    public static FragmentSyncBasicDataBinding bindView(@NonNull View view) {
        // Binds with the process-wide default component, so any binding adapters registered
        // through DataBindingUtil apply here too.
        return FragmentSyncBasicDataBinding.bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method will bind view to databinging so you can operation it without findViewById().
     *
     * @param view The source view of {@link FragmentSyncBasicDataBinding}.
     * @param component The component need bind with
     * @return The instance of {@link FragmentSyncBasicDataBinding} which struct by input view.
     * @deprecated Use {@link FragmentSyncBasicDataBinding#bindView(View)}
     */
    @Deprecated
    public static FragmentSyncBasicDataBinding bindViewWithComponent(@NonNull View view, @Nullable Object component) {
        // The layout id tells the binding library which generated class to build; the cast holds
        // only if the view really is the root of fragment_sync_basic_data.
        return (FragmentSyncBasicDataBinding) ViewDataBinding.bind(component, view, R.layout.fragment_sync_basic_data);
    }

    /**
     * This method will inflate a {@link android.view.View} of binding and init its views.
     *
     * @param inflater The {@link LayoutInflater} use to inflate view tree.
     * @return An object instance of binding
     */
    @NonNull
    public static FragmentSyncBasicDataBinding inflateView(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, so layout params from a parent are not
        // applied until the caller adds the root view somewhere.
        return inflateViewComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method will inflate a {@link android.view.View} of binding and init its views.
     *
     * @param inflater The {@link LayoutInflater} use to inflate view tree.
     * @param root The ViewGroup root use to be the parent of binding's view
     * @param attachToRoot Is need add this view to ViewGroup root.
     * @return The instance of class {@link FragmentSyncBasicDataBinding}.
     */
    @NonNull
    public static FragmentSyncBasicDataBinding inflateViewAttach(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the root must be non-null, as LayoutInflater requires a parent to
        // attach to.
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
     * @deprecated Use {@link FragmentSyncBasicDataBinding#inflateViewAttach(LayoutInflater, ViewGroup, boolean)}.
     */
    @Deprecated
    @NonNull
    public static FragmentSyncBasicDataBinding inflateViewAttachComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast to this abstract type succeeds because the binding library maps
        // fragment_sync_basic_data to the Impl subclass.
        return (FragmentSyncBasicDataBinding) ViewDataBinding
                .inflateInternal(inflater, R.layout.fragment_sync_basic_data, root, attachToRoot, component);
    }

    /**
     * This method will inflate a {@link android.view.View} of binding and init its views.
     *
     * @param inflater The {@link LayoutInflater} use to inflate view tree.
     * @param component The component need bind with
     * @return An object instance of binding
     * @deprecated Use {@link FragmentSyncBasicDataBinding#inflateView(LayoutInflater)}.
     */
    @Deprecated
    @NonNull
    public static FragmentSyncBasicDataBinding inflateViewComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passing null and false here is what makes inflateView produce a detached view tree.
        return (FragmentSyncBasicDataBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_sync_basic_data, null, false, component);
    }
}
