/*
 * Binds a restore-list row to one backup item and an edit-mode flag. Each setter stores its value,
 * sets a dirty bit and requests a rebind. Later, executeBindings copies and clears the bits under
 * the object lock, reads the stored values once, and applies only the view updates those bits
 * cover. Item bits drive the title, path, size and checkbox state, while the edit-mode bit swaps
 * the arrow and checkbox visibility. Every read and write of the flags happens inside
 * synchronized(this).
 */
package com.oplus.backuprestore.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.restore.adapter.BackupRestoreMainListAdapter;

import com.oplus.backuprestore.R;

public class PrepareRestoreItemLayoutBindingImpl extends PrepareRestoreItemLayoutBinding   {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the record layout and divider are found by id, into slots 6 and 7 of the eight-slot
     * array. mapBindings fills slots 0 to 5 from the views that carry binding tags.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.backup_record_layout, 6);
        sViewsWithIds.put(R.id.item_divider, 7);
    }

    public PrepareRestoreItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public PrepareRestoreItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (com.garberex.appcompat.checkbox.COUICheckBox) bindings[1]
            , (com.oplus.foundation.activity.view.CardSelectedItemView) bindings[0]
            , (android.widget.TextView) bindings[2]
            );
        // The binding tags are needed only while mapBindings locates the slots, so they are
        // cleared here; setRootTag then links the root view back to this binding.
        this.arrow.setTag(null);
        this.filePath.setTag(null);
        this.fileSize.setTag(null);
        this.listviewScrollchoiceCheckbox.setTag(null);
        this.prepareRestoreListItemBackground.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass writes every view even if no setter is ever
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 0x4 falls inside both the 0x5 and the 0x6 masks in
                // executeBindings, so on its own it triggers a full rebind.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the flags, and true again after
            // any setter runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 2 and 1 are the same ids the setters pass to notifyPropertyChanged. Any other id
        // returns false, so the caller learns that this layout has no such variable.
        if (2 == variableId) {
            setBackupFileInfo((com.oplus.foundation.utils.BackupFileScanner.BackupItem) variable);
        }
        else if (1 == variableId) {
            setSelected((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBackupFileInfo(@Nullable com.oplus.foundation.utils.BackupFileScanner.BackupItem Item) {
        // The item is stored before the bit is set under the lock. A pass that sees bit 0x1
        // therefore also sees the new item.
        this.mBackupFileInfo = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setSelected(@Nullable java.lang.Boolean EditMode) {
        // Works like setBackupFileInfo but with bit 0x2. A null value is accepted and is read as
        // false at bind time.
        this.mSelected = EditMode;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered (the local field count is 0),
        // so a field change never schedules a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Because the flags are copied and cleared under the lock, a setter that runs during this
        // pass sets a fresh bit and requests another rebind, and its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.oplus.foundation.utils.BackupFileScanner.BackupItem backupFileInfo = mBackupFileInfo;
        java.lang.Boolean selected = mSelected;

        int ifselectedArrowVisibleEdithidearrow = 0;
        int ifselectedEditOtherwiseArrowVisibility = 0;
        java.lang.String backupFileInfoDisplayName = null;
        java.io.File backupFileInfoFile = null;
        boolean backupFileInfoChecked = false;
        java.lang.String backupFileInfoSizeText = null;
        java.lang.String backupFileInfoFileAbsolutePath = null;
        boolean selectedBoolean = false;

        // Mask 0x5 means the item changed or everything was invalidated. For example, after only
        // setSelected the flags are 0x2, so this block and the text updates below are skipped.
        if ((dirtyFlags & 0x5L) != 0) {

                // A null item leaves the defaults in place, so the title, size and path get null
                // and the checkbox state gets false.
                if (backupFileInfo != null) {
                    // read backupFileInfo.checked
                    backupFileInfoChecked = backupFileInfo.checked;
                    // read backupFileInfo.displayName
                    backupFileInfoDisplayName = backupFileInfo.displayName;
                    // read backupFileInfo.sizeText
                    backupFileInfoSizeText = backupFileInfo.sizeString;
                    // read backupFileInfo.file
                    backupFileInfoFile = backupFileInfo.file;
                }


                // The path is read only when the item has a file; otherwise it stays null.
                if (backupFileInfoFile != null) {
                    // read backupFileInfo.file.absolutePath
                    backupFileInfoFileAbsolutePath = backupFileInfoFile.getAbsolutePath();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // safeUnbox turns a null Boolean into false, so an unset flag gives the non-edit look:
            // arrow VISIBLE, checkbox GONE.
            selectedBoolean = androidx.databinding.ViewDataBinding.safeUnbox(selected);
            if((dirtyFlags & 0x6L) != 0) {
                if(selectedBoolean) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }

            // arrow is hidden while in edit mode
            ifselectedArrowVisibleEdithidearrow = ((selectedBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            // checkbox is shown only while in edit mode
            ifselectedEditOtherwiseArrowVisibility = ((selectedBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Visibility changes only on edit-mode or full passes. A change of item alone keeps
            // whatever visibility the row already had.
            this.arrow.setVisibility(ifselectedArrowVisibleEdithidearrow);
            this.listviewScrollchoiceCheckbox.setVisibility(ifselectedEditOtherwiseArrowVisibility);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The path and the checked state are written through static helpers on
            // BackupRestoreMainListAdapter, so any change to how they render belongs in those
            // helpers. The size and title use the library's TextView setter.
            BackupRestoreMainListAdapter.setSubTitleText(this.filePath, backupFileInfoFileAbsolutePath);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fileSize, backupFileInfoSizeText);
            BackupRestoreMainListAdapter.setCheckBoxState(this.listviewScrollchoiceCheckbox, backupFileInfoChecked);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, backupFileInfoDisplayName);
        }
    }
    // dirty bits: 0x1 item changed, 0x2 edit mode changed, 0x4 everything invalidated
    public long mDirtyFlags = 0xffffffffffffffffL;
}
