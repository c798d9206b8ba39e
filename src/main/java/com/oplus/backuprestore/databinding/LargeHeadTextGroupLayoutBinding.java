package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.oplus.backuprestore.R;

/**
 * Base binding for large_head_text_group_layout. It holds the layout's views with ids as final
 * fields, filled by the binding implementation through the constructor.
 */
public abstract class LargeHeadTextGroupLayoutBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView headGroupBigText;

    @NonNull
    public final android.widget.RelativeLayout headGroupContainer;

    @NonNull
    public final android.widget.TextView headGroupMainTitle;

    @NonNull
    public final android.widget.FrameLayout headGroupSpanContainer;

    @NonNull
    public final android.widget.TextView headGroupSpanJump;

    @NonNull
    public final android.widget.TextView headGroupSpanTitle;

    /**
     * This is the binding of an included layout, not a plain view.
     */
    @NonNull
    public final com.oplus.backuprestore.databinding.ItemHotTipsBinding hotTipsBinding;

    @NonNull
    public final android.widget.RelativeLayout tvLayout;

    /**
     * The implementation passes the views in this exact order. _localFieldCount is the number of
     * observable fields it watches.
     */
    protected LargeHeadTextGroupLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView headGroupBigText, android.widget.RelativeLayout headGroupContainer, android.widget.TextView headGroupMainTitle, android.widget.FrameLayout headGroupSpanContainer, android.widget.TextView headGroupSpanJump, android.widget.TextView headGroupSpanTitle, com.oplus.backuprestore.databinding.ItemHotTipsBinding hotTipsBinding, android.widget.RelativeLayout tvLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headGroupBigText = headGroupBigText;
        this.headGroupContainer = headGroupContainer;
        this.headGroupMainTitle = headGroupMainTitle;
        this.headGroupSpanContainer = headGroupSpanContainer;
        this.headGroupSpanJump = headGroupSpanJump;
        this.headGroupSpanTitle = headGroupSpanTitle;
        this.hotTipsBinding = hotTipsBinding;
        this.tvLayout = tvLayout;
    }

    @NonNull
    public static LargeHeadTextGroupLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // This inflates large_head_text_group_layout with the default binding component. With
        // attachToRoot false, root only supplies layout params.
        return ViewDataBinding.<LargeHeadTextGroupLayoutBinding>inflateInternal(inflater, R.layout.large_head_text_group_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LargeHeadTextGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no root and no attaching, the caller must add the returned root view itself.
        return inflate(inflater, null, false);
    }

    public static LargeHeadTextGroupLayoutBinding bind(@NonNull View view) {
        // For a view already inflated from large_head_text_group_layout. The default binding
        // component is used.
        return (LargeHeadTextGroupLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.large_head_text_group_layout);
    }
}
