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
 * This layout has no tagged views, so the binding only offers inflation and root access.
 */
public abstract class ItemCompleteTransferItemDefaultBinding extends ViewDataBinding {
    protected ItemCompleteTransferItemDefaultBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ItemCompleteTransferItemDefaultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The caller owns attaching. root only provides layout params when attachToRoot is false.
        return ViewDataBinding.<ItemCompleteTransferItemDefaultBinding>inflateInternal(inflater, R.layout.item_complete_transfer_item_default, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemCompleteTransferItemDefaultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view must be the root of item_complete_transfer_item_default.
     */
    public static ItemCompleteTransferItemDefaultBinding bind(@NonNull View view) {
        return (ItemCompleteTransferItemDefaultBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_complete_transfer_item_default);
    }
}
