/*
 * Declares the handles for one prepare_restore_item_layout row, all fixed at construction: an
 * arrow, a record layout, path and size texts, a divider, a checkbox, a selectable card background
 * and a title. It also holds two bindable values, a nullable selection Boolean and a scanned
 * backup item. Both are read back through plain getters, while their setters are abstract and
 * supplied by a subclass. The static helpers inflate or bind that single layout resource and cast
 * the result to this type.
 */
package com.oplus.backuprestore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.oplus.backuprestore.R;
import com.oplus.foundation.activity.view.CardSelectedItemView;
import com.oplus.foundation.utils.BackupFileScanner;

public abstract class PrepareRestoreItemLayoutBinding extends ViewDataBinding {

    /**
     * A Boolean rather than a boolean, so it starts as null and can hold null as well as true or
     * false.
     */
    @Bindable
    public Boolean mSelected;
    /**
     * The backup item the row shows, which stays null until a value is stored.
     */
    @Bindable
    public BackupFileScanner.BackupItem mBackupFileInfo;

    @NonNull
    public final ImageView arrow;
    @NonNull
    public final RelativeLayout backupRecordLayout;
    @NonNull
    public final TextView filePath;
    @NonNull
    public final TextView fileSize;
    @NonNull
    public final ImageView itemDivider;
    @NonNull
    public final COUICheckBox listviewScrollchoiceCheckbox;
    @NonNull
    public final CardSelectedItemView prepareRestoreListItemBackground;
    @NonNull
    public final TextView title;

    /**
     * All eight view handles are stored unchanged, and _localFieldCount goes to the base class.
     */
    public PrepareRestoreItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView arrow
        , RelativeLayout backupRecordLayout
        , TextView filePath
        , TextView fileSize
        , ImageView itemDivider
        , COUICheckBox listviewScrollchoiceCheckbox
        , CardSelectedItemView prepareRestoreListItemBackground
        , TextView title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.arrow = arrow;
        this.backupRecordLayout = backupRecordLayout;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.itemDivider = itemDivider;
        this.listviewScrollchoiceCheckbox = listviewScrollchoiceCheckbox;
        this.prepareRestoreListItemBackground = prepareRestoreListItemBackground;
        this.title = title;
    }

    /**
     * Abstract, so the subclass decides how the value is stored and what it triggers.
     */
    public abstract void setSelected(@Nullable Boolean selected);
    @Nullable
    public Boolean getSelected() {
        // Returns the last stored value, or null if none has been stored.
        return mSelected;
    }

    public abstract void setBackupFileInfo(@Nullable BackupFileScanner.BackupItem backupFileInfo);
    @Nullable
    public BackupFileScanner.BackupItem getBackupFileInfo() {
        return mBackupFileInfo;
    }

    @NonNull
    public static PrepareRestoreItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PrepareRestoreItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching to one.
        return (PrepareRestoreItemLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.prepare_restore_item_layout, null, false, bindingComponent);
    }

    @NonNull
    public static PrepareRestoreItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component. With a null root, attachToRoot has no effect.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PrepareRestoreItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (PrepareRestoreItemLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.prepare_restore_item_layout, root, attachToRoot, bindingComponent);
    }

    public static PrepareRestoreItemLayoutBinding bindView(@NonNull View view) {
        // Binds an existing row view inflated from this layout instead of inflating a new one.
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PrepareRestoreItemLayoutBinding bindWithComponent(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id is passed so that bind can pick the matching binding, and the cast expects
        // that type.
        return (PrepareRestoreItemLayoutBinding)bind(bindingComponent, view, R.layout.prepare_restore_item_layout);
    }
}
