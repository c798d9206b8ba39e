/*
 * Backs the restore screen's list of scanned backups, keeping each row's checked flag on its
 * BackupItem so selection survives view recycling and list refreshes. getView inflates or reuses a
 * data-bound row and tags its root with an ItemViewHolder, which is how onItemClick and
 * onItemMultiSelect later find the binding from the clicked view. onItemClick toggles one row,
 * while onItemMultiSelect applies a direction chosen by the first row touched and kept until
 * setSelectMode changes it. updateItems swaps in new data and, in multi-select mode, carries
 * checks across by file. The companion's binding adapters turn the checked flag and the backup
 * path into checkbox state and subtitle text.
 */
package app.restore.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.clone.stats.PathConstants
import com.garberex.appcompat.cardlist.COUICardListHelper
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.setImageVisibilityByPosition
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.PrepareRestoreItemLayoutBinding
import com.oplus.foundation.utils.BackupFileScanner
import com.oplus.foundation.utils.DeviceValueUtils
import java.io.File

class BackupRestoreMainListAdapter : BaseAdapter() {

    // all file info will store in items;
    var items: ArrayList<BackupFileScanner.BackupItem> = ArrayList()
    /**
     * Multi-select direction: stays -1 until the first row of a gesture decides it, and only
     * setSelectMode puts it back.
     */
    private var currentSelectMode = -1
    /**
     * Sets every row's selected binding in getView and decides whether updateItems keeps existing
     * checks.
     */
    private var multiSelectMode = false

    inner class ItemViewHolder(itemLvBinding: ViewDataBinding)
    {
        var binding: ViewDataBinding = itemLvBinding
    }

    fun selectAll() {
        for (item in items) {
            item.checked = true
        }
    }

    fun clearSelection() {
        for (item in items) {
            item.checked = false
        }
    }

    /**
     * get selected item count
     */
    val selectedCount: Int
        get() = items.filterTo(mutableListOf()) { it.checked }.size


    /**
     * Positions past the end give null; a negative position is not checked and throws from the
     * list.
     */
    override fun getItem(position: Int): BackupFileScanner.BackupItem? {
        if (position >= getCount()) {
            return null
        }
        return items[position]
    }

    fun getSelectedFiles(): List<File> {
        return items.filterTo(mutableListOf()) { it.checked }
            .map { it.file }
    }

    /**
     * indexOf finds the first equal element, so an item that appears twice in the list reports the
     * same index both times.
     */
    fun getSelectedPositions(): List<Int> {
        return items.filterTo(mutableListOf()) { it.checked }
            .map { items.indexOf(it) }
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * A recycled view is reused only if its tag holds an ItemViewHolder wrapping this layout's
     * binding; otherwise a fresh row is inflated and its root tagged so later reuse and click
     * handling can find the binding.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val binding = if (convertView != null) {
            val holder = convertView.tag as? ItemViewHolder
            if (holder?.binding is PrepareRestoreItemLayoutBinding) {
                holder.binding
            } else {
                null
            }
        } else {
            null
        } ?: (DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context),
            R.layout.prepare_restore_item_layout,
            parent,
            false
        ) as PrepareRestoreItemLayoutBinding).apply {
            root.tag = ItemViewHolder(this)
        }
        val viewDataBinding : PrepareRestoreItemLayoutBinding = binding as PrepareRestoreItemLayoutBinding

        viewDataBinding.backupFileInfo = getItem(position)
        viewDataBinding.prepareRestoreListItemBackground.setMargin(
            parent.context.resources.getDimensionPixelOffset(
                R.dimen.card_selected_item_margin
            )
        )
        // The card background is shaped by where this row sits among count rows.
        viewDataBinding.prepareRestoreListItemBackground.setPositionInGroup(
            COUICardListHelper.getPositionInGroup(
                count,
                position
            )
        )
        // All rows get the same value, so the mode switch shows on every row at once.
        viewDataBinding.selected = multiSelectMode
        // Applies the bindings now, so the returned view already shows this item instead of
        // waiting for the next frame.
        viewDataBinding.executePendingBindings()

        // Divider visibility also depends on the row's position within the count.
        binding.itemDivider.setImageVisibilityByPosition(
            position,
            getCount()
        )
        return viewDataBinding.getRoot()
    }

    /**
     * direction of the multi select: 1 checks the items, 0 unchecks them, -1 not decided yet
     */
    val selectMode: Int
        get() = currentSelectMode

    /**
     * single select with click item
     *
     * @param position click item position
     */
    fun onItemClick(position: Int, view: View?) {
        // Recovers the binding from the tag set in getView; a null view or one without such a tag
        // leaves everything unchanged.
        val viewDataBinding = (if (view != null) {
            val holder = view.tag as? ItemViewHolder
            if (holder?.binding is PrepareRestoreItemLayoutBinding) {
                holder.binding
            } else {
                null
            }
        } else {
            null
        } as? PrepareRestoreItemLayoutBinding) ?: return

        val itemCheckBox = viewDataBinding.listviewScrollchoiceCheckbox
        // checkbox state 2 is checked, 0 is unchecked
        val checked = itemCheckBox.state == 2
        val item = getItem(position)
        BackupLogger.info(TAG, "onItemClick , pos:$position, item:$this")
        if (item == null) return
        // View and item are flipped together, keeping the checkbox and the backing flag in step
        // without notifyDataSetChanged.
        viewDataBinding.listviewScrollchoiceCheckbox.state = if (!checked) {
            2
        } else {
            0
        }
        item.checked = !checked
    }

    /**
     * multi select state with click item
     *
     * @param position click item position
     */
    fun onItemMultiSelect(position: Int, view: View?) {
        val viewDataBinding = (if (view != null) {
            val holder = view.tag as? ItemViewHolder
            if (holder?.binding is PrepareRestoreItemLayoutBinding) {
                holder.binding
            } else {
                null
            }
        } else {
            null
        } as? PrepareRestoreItemLayoutBinding) ?: return

        val itemCheckBox = viewDataBinding.listviewScrollchoiceCheckbox
        // The first row of a gesture fixes the direction: starting on a checked row (state 2) sets
        // 0, so later rows get unchecked; starting on an unchecked row sets 1, so later rows get
        // checked.
        if (currentSelectMode == -1) {
            currentSelectMode = if (itemCheckBox.state == 2) 0 else 1
        }
        val item = getItem(position)
        BackupLogger.info(TAG, "onItemMultiSelect , pos:$position, item:$this")
        if (item == null) return
        // The direction wins over each row's own state, so sweeping over mixed rows leaves them
        // all alike.
        if (currentSelectMode == 1) {
            viewDataBinding.listviewScrollchoiceCheckbox.state = 2
            item.checked = true
        } else {
            viewDataBinding.listviewScrollchoiceCheckbox.state = 0
            item.checked = false
        }
    }


    @SuppressLint("NewApi")
    fun updateItems(newItemList: List<BackupFileScanner.BackupItem>) {
        // In multi-select mode a new item is checked exactly when its file matched a checked old
        // item; otherwise new items keep their own flags.
        if (multiSelectMode) {
            val selectedList =
                items.filterTo(mutableListOf()) { it.checked }.map { it.file }
            newItemList.forEach {
                it.checked = it.file in selectedList
            }
        }
        // The same list object is cleared and refilled, so anything holding items sees the new
        // content.
        items.clear()
        items.addAll(newItemList)
        notifyDataSetChanged()
    }

    fun setMultiSelectMode(multiSelectMode: Boolean) {
        this.multiSelectMode = multiSelectMode
    }


    @SuppressLint("NewApi")
    fun selectPositions(selectedPos: List<Int>) {
        selectedPos.forEach {
            getItem(it)?.checked = true
        }
        notifyDataSetChanged()
    }

    /**
     * set the direction of the multi select
     *
     * @param selectMode 1 checks the items, 0 unchecks them, -1 not decided yet
     */
    fun setSelectMode(selectMode: Int) {
        currentSelectMode = selectMode
    }

    companion object {
        const val TAG = "BackupRestoreMainListAdapter"
        @BindingAdapter("status")
        @JvmStatic
        fun setCheckBoxState(checkBox: COUICheckBox, checked: Boolean) {
            // Uses the same 2 and 0 states that onItemClick reads and writes.
            checkBox.state = if (checked) 2 else 0
        }


        @BindingAdapter("subTitle")
        @JvmStatic
        fun setSubTitleText(textView: TextView, path: String?) {
            // Paths under the internal or public backup directory get the phone storage label,
            // chosen per device; any other path, null included, shows the SD card label.
            val resId = if (path?.contains(PathConstants.internalBackupDir) == true ||
                path?.contains(PathConstants.publicBackupDir) == true
            ) {
                DeviceValueUtils.chooseValueForDevice(
                    R.string.storage_phone,
                    R.string.storage_phone_new
                )
            } else {
                R.string.sdcard_phone
            }
            textView.setText(resId)
        }
    }


}
