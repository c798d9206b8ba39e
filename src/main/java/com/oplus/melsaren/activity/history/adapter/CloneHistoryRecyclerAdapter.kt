/*
 * Flattens two history lists, received and sent, into one ordered list for a RecyclerView, with a
 * section header before each non-empty group. Each row reads its view type from that list.
 * Selection lives in each CloneHistoryItem's isChecked flag, so edit mode, bulk selection and
 * click toggles all change the same objects. Selection moves in and out as indexes counted inside
 * each group, not as adapter positions, so setData must run before setCheckedStates. The
 * companion's binding adapters format time, title and checkbox state for the data-binding layouts.
 */
package com.oplus.melsaren.activity.history.adapter

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.ItemHistoryBinding
import com.oplus.backuprestore.databinding.ItemHistorySectionHeaderBinding
import app.clone.notice.CloneHistoryItem
import kotlin.jvm.JvmStatic

/**
 * 历史记录RecyclerView适配器
 * 支持：
 * - 分组显示（接收组/发送组）
 * - Section Header
 * - 单选/多选模式
 *
 */
class CloneHistoryRecyclerAdapter(
    private val onItemClick: (CloneHistoryItem, Int) -> Unit,
    private val onItemLongClick: (CloneHistoryItem, Int) -> Unit,
    private val onItemMultiSelect: (CloneHistoryItem, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Static binding adapters that layouts reach through the attribute names historyTime,
     * historyTitle and historyStatus.
     */
    companion object {
        private const val TAG = "CloneHistoryRecyclerAdapter"
        // 视图类型常量
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1

        /**
         * Timestamps below this are read as seconds and scaled to milliseconds. For example,
         * 1700000000 becomes 1700000000000, while 1700000000000 is already above the threshold and
         * is kept as is.
         */
        private const val SECONDS_THRESHOLD = 10000000000L
        private const val MILLIS_MULTIPLIER = 1000

        @JvmStatic
        @BindingAdapter("historyTime")
        fun bindHistoryTime(textView: TextView, time: Long) {
            when {
                // Zero or negative time clears the text, so a recycled row shows no leftover
                // value.
                time <= 0 -> textView.text = ""
                else -> {
                    val millis = if (time < SECONDS_THRESHOLD) {
                        time * MILLIS_MULTIPLIER
                    } else {
                        time
                    }
                    // Shows year, date and time in 24-hour form, using the text view's context for
                    // locale.
                    val formattedTime = DateUtils.formatDateTime(
                        /* context = */ textView.context,
                        /* millis = */ millis,
                        /* flags = */ DateUtils.FORMAT_SHOW_YEAR or
                        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or
                        DateUtils.FORMAT_24HOUR
                    )
                    textView.text = formattedTime
                }
            }
        }

        @JvmStatic
        @BindingAdapter("historyTitle")
        fun bindHistoryTitle(textView: TextView, item: CloneHistoryItem?) {
            // A null item returns at once and leaves the current text unchanged.
            item ?: return
            val context = textView.context
            val deviceName = item.peerDeviceName
            // Four outcomes: inGoing picks receive or send wording, then a null or empty peer name
            // picks the variant without a device name.
            val title = when {
                item.inGoing -> {
                    // 接收模式：显示来源设备
                    if (deviceName.isNullOrEmpty()) {
                        context.getString(R.string.phone_clone_history_receive_no_peer_device)
                    } else {
                        context.getString(R.string.phone_clone_history_from_device_title, deviceName)
                    }
                }
                else -> {
                    // 发送模式：显示目标设备
                    if (deviceName.isNullOrEmpty()) {
                        context.getString(R.string.phone_clone_history_send_no_peer_device)
                    } else {
                        context.getString(R.string.phone_clone_history_to_device_title, deviceName)
                    }
                }
            }
            textView.text = title
        }

        @JvmStatic
        @BindingAdapter("historyStatus")
        fun bindHistoryStatus(checkBox: COUICheckBox, isChecked: Boolean) {
            // A checked row maps to state 2 and an unchecked row to 0; no other state is set here.
            checkBox.state = if (isChecked) 2 else 0
        }
    }

    // 列表项数据结构
    sealed class ListItem {
        /**
         * Section title as a string resource id, plus the group it heads.
         */
        data class Header(
            val titleResId: Int,
            val isReceive: Boolean
        ) : ListItem()

        /**
         * Wraps the caller's CloneHistoryItem by reference. isReceive decides which group counter
         * this entry advances in the index-based methods.
         */
        data class HistoryItem(
            val data: CloneHistoryItem,
            val isReceive: Boolean
        ) : ListItem()
    }

    // 核心数据结构（有序列表）
    private val items = mutableListOf<ListItem>()

    // 多选/单选模式标识（对外可见）
    var editMode: Boolean = false
        set(value) {
            // Notifies only on a real change. Every item row binds editMode, so all rows must be
            // redrawn.
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    // 单选位置（对外可见）
    var selectedPosition: Int = RecyclerView.NO_POSITION

    override fun getItemViewType(position: Int): Int {
        // 添加边界检查避免崩溃
        if (position < 0 || position >= items.size) {
            // An out-of-range position is logged and treated as an item row instead of throwing.
            BackupLogger.e(TAG, "getItemViewType, position=$position, size=${items.size}")
            return VIEW_TYPE_ITEM
        }
        return when (items[position]) {
            is ListItem.Header -> VIEW_TYPE_HEADER
            is ListItem.HistoryItem -> VIEW_TYPE_ITEM
        }
    }

    override fun getItemCount() = items.size

    /**
     * 设置数据（接收组和发送组）
     */
    fun setData(receiveList: List<CloneHistoryItem>, sendList: List<CloneHistoryItem>) {
        // Rebuild order is receive header, receive items, send header, send items. Two received
        // and one sent give five entries: header, r0, r1, header, s0. An empty group gets no
        // header.
        items.clear()
        // 添加接收组
        if (receiveList.isNotEmpty()) {
            items.add(ListItem.Header(R.string.phone_clone_history_receive_title, true))
            receiveList.forEach { item ->
                items.add(ListItem.HistoryItem(item, isReceive = true))
            }
        }
        // 添加发送组
        if (sendList.isNotEmpty()) {
            items.add(ListItem.Header(R.string.phone_clone_history_send_title, false))
            sendList.forEach { item ->
                items.add(ListItem.HistoryItem(item, isReceive = false))
            }
        }
        BackupLogger.d(TAG, "setData: receive=${receiveList.size}, send=${sendList.size}, total=${items.size}")
        notifyDataSetChanged()
    }

    /**
     * 设置选中状态（批量）
     */
    fun setCheckedStates(receiveCheckedList: List<Int>, sendCheckedList: List<Int>) {
        // Counts each group separately in list order, matching checkedReceivePositions and
        // checkedSendPositions. With the list above, receiveCheckedList [1] checks r1 only. Every
        // item is assigned, so unlisted ones are cleared, and indexes beyond a group's size match
        // nothing.
        var receiveIndex = 0
        var sendIndex = 0
        items.forEach { item ->
            if (item is ListItem.HistoryItem) {
                if (item.isReceive) {
                    item.data.isChecked = receiveCheckedList.contains(receiveIndex)
                    receiveIndex++
                } else {
                    item.data.isChecked = sendCheckedList.contains(sendIndex)
                    sendIndex++
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 获取选中项数量
     */
    fun selectedCount(): Int {
        // Headers are skipped; checked items from both groups are counted together.
        return items.filterIsInstance<ListItem.HistoryItem>()
            .count { it.data.isChecked }
    }

    /**
     * 获取历史记录项总数
     */
    fun historyItemCount(): Int {
        // Header entries are excluded, so this can be up to two less than getItemCount.
        return items.filterIsInstance<ListItem.HistoryItem>().size
    }

    /**
     * 获取所有选中的接收组索引
     */
    fun checkedReceivePositions(): List<Int> {
        // Returns group-relative indexes. In the five-entry example, r1 sits at adapter position 2
        // but is reported as 1.
        val positions = mutableListOf<Int>()
        var receiveIndex = 0
        items.forEach { item ->
            if (item is ListItem.HistoryItem && item.isReceive) {
                if (item.data.isChecked) {
                    positions.add(receiveIndex)
                }
                receiveIndex++
            }
        }
        return positions
    }

    /**
     * 获取所有选中的发送组索引
     */
    fun checkedSendPositions(): List<Int> {
        val positions = mutableListOf<Int>()
        var sendIndex = 0
        items.forEach { item ->
            if (item is ListItem.HistoryItem && !item.isReceive) {
                if (item.data.isChecked) {
                    positions.add(sendIndex)
                }
                sendIndex++
            }
        }
        return positions
    }

    /**
     * 获取所有选中项的目标ID
     */
    fun checkedCloneIds(): List<Int> {
        // Ids come in list order, received entries before sent ones.
        return items.filterIsInstance<ListItem.HistoryItem>()
            .map { it.data }
            .filter { it.isChecked }
            .map { it.cloneId }
    }

    /**
     * 全选
     */
    fun selectAll() {
        // Sets the flag on the objects passed to setData, so the caller's items see the change
        // too.
        items.filterIsInstance<ListItem.HistoryItem>().forEach {
            item -> item.data.isChecked = true
        }
        notifyDataSetChanged()
    }

    /**
     * 全不选
     */
    fun deselectAll() {
        // Clears the flag on every history entry, then redraws all rows so the checkboxes follow.
        items.filterIsInstance<ListItem.HistoryItem>().forEach {
            item -> item.data.isChecked = false
        }
        notifyDataSetChanged()
    }

    /**
     * 子项ViewHolder
     */
    inner class ItemViewHolder(private val binding: ItemHistoryBinding) :
            RecyclerView.ViewHolder(binding.root) {
        /**
         * Listeners are attached once per holder. The position is read at click time, so a
         * recycled holder acts on its current row.
         */
        init {
            // 设置条目点击监听器
            binding.root.setOnClickListener {
                // NO_POSITION occurs while the row is being removed or the adapter is changing;
                // the click is then ignored.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // 获取实际的 HistoryItem（使用 getOrNull 防止越界）
                    val historyItem = items.getOrNull(position) as? ListItem.HistoryItem
                        ?: return@setOnClickListener
                    // 在多选模式下切换选中状态
                    if (editMode) {
                        // Toggles before the callback so the callback sees the new state, and
                        // redraws only this row.
                        historyItem.data.isChecked = !historyItem.data.isChecked
                        notifyItemChanged(position)
                    }
                    // Runs in both normal and edit mode; outside edit mode nothing is toggled.
                    onItemClick(historyItem.data, position)
                }
            }
            // 设置条目长按监听器
            binding.root.setOnLongClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // 获取实际的 HistoryItem（使用 getOrNull 防止越界）
                    val historyItem = items.getOrNull(position) as? ListItem.HistoryItem
                        ?: return@setOnLongClickListener false
                    // The callback gets the data and adapter position. A header or a missing entry
                    // returns false, so the long click is not consumed.
                    onItemLongClick(historyItem.data, position)
                }
                // Reached after the callback or when the position is NO_POSITION; the long click
                // counts as consumed.
                true
            }
        }

        /**
         * executePendingBindings applies item and editMode at once, so a recycled row does not lay
         * out with the previous row's values.
         */
        fun bind(item: CloneHistoryItem, editMode: Boolean) {
            binding.apply {
                this.item = item
                this.editMode = editMode
                executePendingBindings()
            }
        }
    }

    /**
     * Header ViewHolder
     */
    inner class HeaderViewHolder(private val binding: ItemHistorySectionHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(header: ListItem.Header) {
            // The title is set directly from the resource id rather than through a binding
            // variable.
            binding.sectionTitle.setText(header.titleResId)
            binding.executePendingBindings()
        }
    }

    // 创建ViewHolder
    override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the header gets an item holder, matching the fallback in
        // getItemViewType.
        return if (viewType == VIEW_TYPE_HEADER) {
            val binding = DataBindingUtil.inflate<ItemHistorySectionHeaderBinding>(
                LayoutInflater.from(parent.context),
                R.layout.item_history_section_header, parent, false)!!
            HeaderViewHolder(binding)
        } else {
            val binding = DataBindingUtil.inflate<ItemHistoryBinding>(
                LayoutInflater.from(parent.context),
                R.layout.item_history, parent, false)!!
            ItemViewHolder(binding)
        }
    }

    // 绑定数据
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on getItemViewType giving the same type for this position. A mismatch
        // would throw ClassCastException.
        when (val item = items[position]) {
            is ListItem.Header -> (holder as HeaderViewHolder).bind(item)
            is ListItem.HistoryItem -> (holder as ItemViewHolder).bind(item.data, editMode)
        }
    }
}
