/*
 * Shows a detail screen for one CloneRecord as a fixed list of six rows: a gap, an animation, a
 * summary, success/failure counts, transfer details and a function area. Each row's content is
 * filled in when its view holder is created, not in onBindViewHolder, so setHistoryItem must be
 * called before the RecyclerView first creates holders. Until then the record is null and every
 * row renders as a sent transfer with zero size and time. Report groups reach a nested
 * CloneItemListAdapter through setReportGroups, which either forwards them at once or parks them
 * until bindFunctionItem builds that adapter. Taps on the count tiles and the not-supported row
 * are passed out through the constructor callbacks.
 */
package com.oplus.melsaren.activity.history.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteAnimationBinding
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteCountBinding
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteDetailBinding
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteFunctionBinding
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteGapBinding
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteSummaryBinding
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder
import com.oplus.melsaren.activity.newphone.adapter.bean.ReportGroupItem
import com.oplus.melsaren.activity.newphone.adapter.viewholder.CompleteAnimViewHolder
import com.oplus.melsaren.activity.newphone.adapter.viewholder.CompleteCountViewHolder
import com.oplus.melsaren.activity.newphone.adapter.viewholder.CompleteDetailViewHolder
import com.oplus.melsaren.activity.newphone.adapter.viewholder.CompleteFunctionViewHolder
import com.oplus.melsaren.activity.newphone.adapter.viewholder.CompleteGapViewHolder
import com.oplus.melsaren.activity.newphone.adapter.viewholder.CompleteSummaryViewHolder
import app.clone.notice.CloneRecord
import java.util.regex.Pattern

/**
 * onReportClick receives the clone id, success count, failure count and true for the success tile
 * or false for the failure tile. onNotSupportClick receives only the clone id. Each falls back to
 * 0 when no record is set.
 */
class CloneHistoryDetailAdapter(
    val context: Context,
    private val onReportClick: (Int, Int, Int, Boolean) -> Unit,
    private val onNotSupportClick: (Int) -> Unit
) :
    RecyclerView.Adapter<DataViewHolder>() {
    /**
     * Null until setHistoryItem is called. Every reader treats null as a sent record and uses 0
     * for ids, counts, sizes and times.
     */
    private var historyItem: CloneRecord? = null
    /**
     * Holds a report list that arrived before the nested adapter existed. It is cleared only when
     * bindFunctionItem hands it to a newly built adapter.
     */
    private var pendingReportGroups: List<ReportGroupItem>? = null
    /**
     * Only set in the sent-record branch of bindFunctionItem, and replaced each time a function
     * holder is created.
     */
    private var itemListAdapter: CloneItemListAdapter? = null
    /**
     * Stores the record without notifying the adapter. Holders that already exist keep the text
     * they were given when they were created.
     */
    fun setHistoryItem(item: CloneRecord) {
        this.historyItem = item
    }

    /**
     * The row count is fixed, so the list always has positions 0 to 5 whatever the record holds.
     */
    override fun getItemCount(): Int =
        ITEM_COUNT

    // view types: 11 gap, 12 animation, 13 summary, 15 count, 16 detail, 17 function
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder =
        when (viewType) {
            // Each position has its own view type except the gap. So each content row is created
            // once and is bound from the record current at that moment.
            12 -> createAnimViewHolder(parent)
            13 -> createSummaryViewHolder(parent)
            15 -> createCountViewHolder(parent)
            16 -> createDetailViewHolder(parent)
            11 -> createGapViewHolder(parent)
            else -> createFunctionViewHolder(parent)
        }

    /**
     * Only layout is adjusted here. Text and listeners were set when the holder was created, so
     * binding a holder again does not pick up a changed record.
     */
    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        // the animation item has no top margin
        if (position == 1) {
            // The cast relies on the item view being attached with RecyclerView layout params,
            // which the adapter's own inflation with the parent provides.
            val layoutParams =
                holder.itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.topMargin = 0
            holder.itemView.layoutParams = layoutParams
        }
    }

    /**
     * Position 0 is the gap row. The else branch also returns the gap type, though positions above
     * 5 never occur with the fixed count.
     */
    override fun getItemViewType(position: Int): Int =
        when (position) {
            0 -> 11
            1 -> 12
            POSITION_SUMMARY -> 13
            POSITION_COUNT -> 15
            POSITION_DETAIL -> 16
            POSITION_FUNCTION -> 17
            else -> 11
        }

    /**
     * create Animation ViewHolder
     *
     * @param parent
     * @return CompleteAnimViewHolder
     */
    private fun createAnimViewHolder(parent: ViewGroup): CompleteAnimViewHolder {
        val binding = DataBindingUtil.inflate<ItemMelsaRenCompleteAnimationBinding>(
            LayoutInflater.from(
                context
            ),
            R.layout.item_phone_clone_complete_animation,
            parent,
            false
        )
        return CompleteAnimViewHolder(binding)
    }

    /**
     * create Summary ViewHolder
     *
     * @param parent
     * @return CompleteSummaryViewHolder
     */
    private fun createSummaryViewHolder(parent: ViewGroup): CompleteSummaryViewHolder {
        val binding = DataBindingUtil.inflate<ItemMelsaRenCompleteSummaryBinding>(
            LayoutInflater.from(context),
            R.layout.item_phone_clone_complete_summary,
            parent,
            false
        )
        return CompleteSummaryViewHolder(binding).also {
            bindSummaryItem(it)
        }
    }

    @SuppressLint("SetTextI18n", "StringFormatInvalid")
    private fun bindSummaryItem(holder: CompleteSummaryViewHolder) {
        // for send item
        var summaryStringId = R.string.phone_clone_history_send_data_summary
        // A received record uses the receiver summary string; a null record or a sent record keeps
        // the send summary.
        if (historyItem != null && historyItem!!.isReceived) {
            // for received item
            summaryStringId = R.string.phone_clone_complete_summary
        }
        holder.binding.summaryTitle.text =
            context.getString(R.string.phone_clone_history_detail_title)
        // The summary string takes the formatted total size as its argument, for example a null
        // record formats 0 bytes.
        holder.binding.summarySubtitle.text = context.getString(
            summaryStringId,
            FormatUtils.formatFileSizeShort(context, historyItem?.totalSize ?: 0)
        )
    }

    /**
     * create Count ViewHolder
     *
     * @param parent
     * @return CompleteCountViewHolder
     */
    private fun createCountViewHolder(parent: ViewGroup): CompleteCountViewHolder {
        val binding = DataBindingUtil.inflate<ItemMelsaRenCompleteCountBinding>(
            LayoutInflater.from(
                context
            ),
            R.layout.item_phone_clone_complete_count,
            parent,
            false
        )
        // The text is set first, so the posted height adjustment measures the tiles with their
        // final content.
        return CompleteCountViewHolder(binding).also {
            bindCountItem(it)
            //Dynamically adjust the height in countItem to make sure title and number are aligned
            postAdjustCountHeights(it);
        }
    }

    /**
     * Dynamically adjust the height after layout to make sure title and number are aligned
     */
    @SuppressLint("SetTextI18n")
    @VisibleForTesting
    private fun postAdjustCountHeights(
        holder: CompleteCountViewHolder
    ) {
        // Posting defers the work until after layout. Before layout the heights are 0, and
        // adjustCountHeights would skip both pairs.
        holder.binding.completeSuccessItemTitle.post {
            adjustCountHeights(holder)
        }
    }

    /**
     * Adjust count item height in case title and number are unaligned in various conditions
     */
    @SuppressLint("SetTextI18n")
    @VisibleForTesting
    private fun adjustCountHeights(holder: CompleteCountViewHolder) {
        // Gives both titles the taller of the two heights. For example, a success title of 48px
        // and a failure title of 72px (two lines) both become 72px, so the number rows below start
        // at the same offset.
        val successTitleHeight = holder.binding.completeSuccessItemTitle.height
        val failTitleHeight = holder.binding.completeFailItemTitle.height
        val maxTitleHeight = successTitleHeight.coerceAtLeast(failTitleHeight)
        // Nothing changes when both heights are equal or when neither view has been measured yet.
        if (maxTitleHeight > 0 && successTitleHeight != failTitleHeight) {
            with(holder.binding.completeSuccessItemTitle) {
                val successLayoutParams = layoutParams
                successLayoutParams.height = maxTitleHeight
                layoutParams = successLayoutParams
            }
            with(holder.binding.completeFailItemTitle) {
                val failLayoutParams = layoutParams
                failLayoutParams.height = maxTitleHeight
                layoutParams = failLayoutParams
            }
        }
        // The number views get the same treatment separately, because the styled counts can wrap
        // differently from the titles.
        val successNumberHeight = holder.binding.completeSuccessItemNumber.height
        val failNumberHeight = holder.binding.completeFailItemNumber.height
        val maxNumberHeight = successNumberHeight.coerceAtLeast(failNumberHeight)
        if (maxNumberHeight > 0 && successNumberHeight != failNumberHeight) {
            with(holder.binding.completeSuccessItemNumber) {
                val successLayoutParams = layoutParams
                successLayoutParams.height = maxNumberHeight
                layoutParams = successLayoutParams
            }
            with(holder.binding.completeFailItemNumber) {
                val failLayoutParams = layoutParams
                failLayoutParams.height = maxNumberHeight
                layoutParams = failLayoutParams
            }
        }
    }

    /**
     * bind count item view
     *
     * @param holder
     */
    @SuppressLint("SetTextI18n")
    private fun bindCountItem(holder: CompleteCountViewHolder) {
        // Only received records show the success and failure tiles. Sent records hide all four
        // views, leaving the row empty.
        if (historyItem != null && historyItem!!.isReceived) {
            with(holder.binding) {
                completeSuccessItemTitle.visibility = View.VISIBLE
                completeFailItemTitle.visibility = View.VISIBLE
                completeSuccessItem.visibility = View.VISIBLE
                completeFailItem.visibility = View.VISIBLE
                completeSuccessItemTitle.text = context.getText(R.string.phone_clone_state_success)
                completeFailItemTitle.text = context.getText(R.string.transfer_failure)
                // The count is passed both as the plural quantity and as the format argument.
                // setSpanText then enlarges the number inside the resulting string.
                setSpanText(
                    completeSuccessItemNumber,
                    context.resources.getQuantityString(
                        R.plurals.phone_clone_complete_item_count,
                        historyItem!!.successCount,
                        historyItem!!.successCount
                    )
                )
                setSpanText(
                    completeFailItemNumber,
                    context.resources.getQuantityString(
                        R.plurals.phone_clone_complete_item_count,
                        historyItem!!.failCount,
                        historyItem!!.failCount
                    )
                )
                // The click reads historyItem when tapped, so it reports whatever record is stored
                // then, not the one used to build the text.
                completeSuccessItem.setOnClickListener {
                    BackupLogger.debug(TAG, "completeSuccessItem click")
                    onReportClick.invoke(
                        historyItem?.cloneId ?: 0,
                        historyItem?.successCount ?: 0,
                        historyItem?.failCount ?: 0,
                        true
                    )
                }
                // Same payload as the success tile, but with false so the receiver can open the
                // failure side of the report.
                completeFailItem.setOnClickListener {
                    BackupLogger.debug(TAG, "completeFailItem click")
                    onReportClick.invoke(
                        historyItem?.cloneId ?: 0,
                        historyItem?.successCount ?: 0,
                        historyItem?.failCount ?: 0,
                        false
                    )
                }
            }
        } else {
            with(holder.binding) {
                completeSuccessItemTitle.visibility = View.GONE
                completeFailItemTitle.visibility = View.GONE
                completeSuccessItem.visibility = View.GONE
                completeFailItem.visibility = View.GONE
            }
        }
    }

    @VisibleForTesting
    private fun setSpanText(textView: TextView, text: String?) {
        // A null text leaves the TextView's current text untouched.
        if (text == null) return
        val spanString = SpannableString(text)
        // Any exception inside this block is logged, and the plain, unstyled string is still
        // assigned below.
        runCatching {
            val pattern = Pattern.compile("\\d+")
            val matcher = pattern.matcher(text)
            var start = -1
            var len = 0
            // The loop keeps only the last run of digits. For "5 of 12 items" the span targets
            // "12", not "5".
            while (matcher.find()) {
                val digit = matcher.group()
                start = matcher.start()
                len = digit.length
            }
            // Text without digits is shown unstyled.
            if (start == -1 || len <= 0) {
                return@runCatching
            }

            // Pulls one whitespace character on each side into the styled range. For "Total 12
            // items", the digits sit at index 6 with length 2. The space at index 5 moves start to
            // 5 and length to 3. The space at index 8 then raises length to 4, so the range 5..9
            // covers " 12 ".
            if (start > 0) {
                val preChar = text.substring(start - 1, start)
                if (preChar.trim().isEmpty()) {
                    start -= 1
                    len += 1
                }
            }
            // The bound is length - 1, so a whitespace that is the final character of the text is
            // never added. For "Items 12 " (length 9), 8 < 8 fails and the trailing space stays
            // unstyled.
            if (start + len < text.length - 1) {
                val afterChar = text.substring(start + len, start + len + 1)
                if (afterChar.trim().isEmpty()) {
                    len += 1
                }
            }

            // Size, color and typeface are applied over the same start and end range.
            // Exclusive-exclusive flags stop them from spreading to text inserted at either edge.
            val absoluteSizeSpan = AbsoluteSizeSpan(
                context.resources.getDimensionPixelSize(
                    R.dimen.complete_count_text_size
                )
            )
            val fontSpan = TypefaceSpan("sans-serif-semibold")
            // The label color comes from the theme attribute, so it follows the current day or
            // night theme of the context.
            val colorSpan = ForegroundColorSpan(
                COUIContextUtil.getAttrColor(
                    context,
                    com.oplus.sauaar.R.attr.couiColorLabelPrimary
                )
            )
            spanString.setSpan(
                absoluteSizeSpan,
                start,
                start + len,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanString.setSpan(
                colorSpan,
                start,
                start + len,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanString.setSpan(fontSpan, start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.onFailure {
            BackupLogger.error(TAG, "setItemSpanText error set default style, $it")
        }
        textView.text = spanString
    }

    /**
     * create Detail ViewHolder
     *
     * @param parent
     * @return CompleteDetailViewHolder
     */
    private fun createDetailViewHolder(parent: ViewGroup): CompleteDetailViewHolder {
        val binding = DataBindingUtil.inflate<ItemMelsaRenCompleteDetailBinding>(
            LayoutInflater.from(context),
            R.layout.item_phone_clone_complete_detail,
            parent,
            false
        )
        return CompleteDetailViewHolder(binding).also {
            bindDetailItem(it)
        }
    }

    /**
     * bind detail info item view
     * show detail info,like total count,time,size
     *
     * @param holder
     */
    @SuppressLint("SetTextI18n")
    private fun bindDetailItem(holder: CompleteDetailViewHolder) {
        // The device label defaults to the send-side wording; a received record switches it to the
        // transfer-source wording.
        var sourcephoneString: String =
            (context.getString(R.string.phone_clone_history_send_peer_device_summary))
        if (historyItem != null && historyItem!!.isReceived) {
            sourcephoneString = context.getString(R.string.phone_clone_transfer_source)
        }
        holder.binding.melsaRenDevice.text = sourcephoneString
        // With no record this sets null text, leaving the field blank.
        holder.binding.melsaRenDataSource.text = historyItem?.peerDeviceName
        with(holder.binding.completeTotalCount) {
            completeItemTitle.text = context.getString(R.string.phone_clone_transfer_total_count)
            completeItemContent.text =
                FormatUtils.formatFileSizeShort(context, historyItem?.totalSize ?: 0L)
        }
        with(holder.binding.completeStartTransferTime) {
            // Missing times format as 0 through the same clock formatter.
            completeItemContent.text = FormatUtils.formatClockTime(historyItem?.startCloneTime ?: 0)
            completeItemTitle.text = context.getString(R.string.phone_clone_history_start_time)
        }
        with(holder.binding.completeEndTransferTime) {
            val root = this.root
            completeItemContent.text =
                FormatUtils.formatClockTime(historyItem?.endCloneTime ?: 0)
            completeItemTitle.text = context.getString(R.string.phone_clone_history_end_time)
            // The end-time row is the last visible line of this card. It gets an extra bottom
            // margin, and its root is assumed to carry margin layout params.
            val layoutParams = root.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin =
                context.resources.getDimensionPixelSize(R.dimen.history_detail_margin_bottom)
            root.layoutParams = layoutParams
        }
        // Speed and elapsed time are hidden for every history record, so this row always shows
        // only the device, size and start and end times.
        with(holder.binding.speedLayoutParent) {
            visibility = View.GONE
        }
        with(holder.binding.completeCostTime.root) {
            visibility = View.GONE
        }
    }

    /**
     * create Function ViewHolder , also include not support function
     *
     * @param parent
     * @return CompleteFunctionViewHolder
     */
    @SuppressLint("SetTextI18n")
    private fun createFunctionViewHolder(parent: ViewGroup): CompleteFunctionViewHolder {
        val binding = DataBindingUtil.inflate<ItemMelsaRenCompleteFunctionBinding>(
            LayoutInflater.from(
                context
            ),
            R.layout.item_phone_clone_complete_function,
            parent,
            false
        )
        return CompleteFunctionViewHolder(binding).also {
            bindFunctionItem(it)
        }

    }

    /**
     * Bind Function item data. A received history item shows the not support item,
     * otherwise the report list is shown
     *
     * @param holder
     */
    private fun bindFunctionItem(holder: CompleteFunctionViewHolder) {
        // Received records show the not-supported entry. Sent records, and a null record, show the
        // report list instead.
        if (historyItem != null && historyItem!!.isReceived) {//check received from history
            holder.binding.notSupportCloneData.root.visibility = View.VISIBLE
            holder.binding.historyReportList.root.visibility = View.GONE
            this.bindNotSupportItem(holder) //for not support item
        } else {
            holder.binding.notSupportCloneData.root.visibility = View.GONE
            holder.binding.historyReportList.root.visibility = View.VISIBLE
            val recyclerView = holder.binding.historyReportList.historyReportList
            // A fresh layout manager and nested adapter are built for each function holder, and
            // itemListAdapter is repointed to the newest one.
            recyclerView.layoutManager = LinearLayoutManager(context)
            val adapter = CloneItemListAdapter(context)
            recyclerView.adapter = adapter
            itemListAdapter = adapter
            // Hands over any list that arrived before this adapter existed, then clears it so it
            // is not applied twice.
            val pending = pendingReportGroups
            if (pending != null) {
                adapter.setReportGroupList(pending)
                pendingReportGroups = null
            }
        }
    }

    /**
     * The list is stored as pending even when a nested adapter already exists. A function holder
     * created later therefore still starts from the latest list. When no adapter exists yet, only
     * the stored copy is kept.
     */
    fun setReportGroups(groupList: List<ReportGroupItem>) {
        pendingReportGroups = groupList
        itemListAdapter?.setReportGroupList(groupList)
    }

    /**
     * bind not support item
     *
     * @param holder
     */
    private fun bindNotSupportItem(holder: CompleteFunctionViewHolder) {
        // The right arrow is hidden although the whole row stays clickable through the root
        // listener below.
        holder.binding.notSupportCloneData.transferResultIcon.setImageResource(R.drawable.not_support_item_icon)
        holder.binding.notSupportCloneData.transferResultTitle.text =
            context.getString(R.string.phone_clone_not_support_data_title)
        holder.binding.notSupportCloneData.transferResultSummary.text =
            context.getString(R.string.phone_clone_not_support_data_subtitle)
        holder.binding.notSupportCloneData.transferResultRightArrowIcon.visibility = View.GONE;
        // The tap sends only the clone id, read when the user taps.
        holder.binding.notSupportCloneData.root.setOnClickListener {
            onNotSupportClick.invoke(historyItem?.cloneId ?: 0)
        }
    }

    /**
     * create Gap ViewHolder
     *
     * @param parent
     * @return CompleteGapViewHolder
     */
    private fun createGapViewHolder(parent: ViewGroup): CompleteGapViewHolder {
        // The gap row carries no data and is inflated without any binding step.
        val binding = DataBindingUtil.inflate<ItemMelsaRenCompleteGapBinding>(
            LayoutInflater.from(context),
            R.layout.item_phone_clone_complete_gap,
            parent,
            false
        )
        return CompleteGapViewHolder(binding)
    }

    companion object {
        private const val TAG = "CloneHistoryDetailAdapter"
        /**
         * These positions must stay in step with getItemViewType and ITEM_COUNT. Adding a row
         * means updating all three, or the new position falls through to the gap type.
         */
        private const val ITEM_COUNT = 6
        private const val POSITION_SUMMARY = 2
        private const val POSITION_COUNT = 3
        private const val POSITION_DETAIL = 4
        private const val POSITION_FUNCTION = 5
    }
}
