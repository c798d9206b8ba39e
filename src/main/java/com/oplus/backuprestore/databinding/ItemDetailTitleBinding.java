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
 * Group header row: a title plus a not-recommended tip inside its own layout.
 */
public abstract class ItemDetailTitleBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView detailGroupTitle;

    @NonNull
    public final android.widget.TextView detailNotRecommendTips;

    /**
     * Typed as plain View, so callers toggling the tip block get only View methods.
     */
    @NonNull
    public final android.view.View detailNotRecommendTipsLayout;

    /**
     * The order is positional: title, tip text, tip layout, matching slots 1, 2 and 3.
     */
    protected ItemDetailTitleBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView detailGroupTitle, android.widget.TextView detailNotRecommendTips, android.view.View detailNotRecommendTipsLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.detailGroupTitle = detailGroupTitle;
        this.detailNotRecommendTips = detailNotRecommendTips;
        this.detailNotRecommendTipsLayout = detailNotRecommendTipsLayout;
    }

    @NonNull
    public static ItemDetailTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, the caller places the header itself.
        return ViewDataBinding.<ItemDetailTitleBinding>inflateInternal(inflater, R.layout.item_detail_title, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDetailTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view must be the root of item_detail_title.
     */
    public static ItemDetailTitleBinding bind(@NonNull View view) {
        return (ItemDetailTitleBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_detail_title);
    }
}
