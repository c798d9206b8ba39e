/*
 * Shows the result screen after a phone-to-phone transfer as a RecyclerView with exactly seven
 * rows: a gap, an animation, a summary, a tips block, success and failure counts, transfer
 * details, and a panel of follow-up entry cards. Every position maps to its own view type, so each
 * holder's content is filled in once, inside onCreateViewHolder, and onBindViewHolder only trims a
 * margin. This means updateData must supply the result, the unsupported-package map and the app
 * list before the rows are first created. The tips holder sets tipsVisible, and the count holder
 * reads it to add a top margin. Click handlers live in the companion, take the adapter as a
 * parameter, and open report, list, wallet, guide or app-store pages.
 */
package com.oplus.melsaren.activity.newphone.adapter

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import app.clone.stats.DcsEventUtil

import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.backuprestore.compat.codebook.CodeBookCompat
import com.oplus.backuprestore.compat.feature.PeldaLor
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.ItemCompleteBottomListBinding
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteAnimationBinding
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteCountBinding
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteDetailBinding
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteFunctionBinding
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteGapBinding
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteSummaryBinding
import com.oplus.backuprestore.databinding.ItemMelsaRenCompleteTipsBinding
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.adapter.viewholder.DataViewHolder
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.utils.PluginTypeUtils
import com.oplus.melsaren.activity.newphone.NotSupportAppListActivity
import com.oplus.melsaren.activity.newphone.MelsaRenReportActivity
import com.oplus.melsaren.activity.newphone.WCGuideActivity
import com.oplus.melsaren.activity.newphone.WalletDataShiftingResultActivity
import com.oplus.melsaren.activity.newphone.adapter.bean.NotSupportAppInfo
import com.oplus.melsaren.activity.newphone.adapter.viewholder.CompleteAnimViewHolder
import com.oplus.melsaren.activity.newphone.adapter.viewholder.CompleteCountViewHolder
import com.oplus.melsaren.activity.newphone.adapter.viewholder.CompleteDetailViewHolder
import com.oplus.melsaren.activity.newphone.adapter.viewholder.CompleteFunctionViewHolder
import com.oplus.melsaren.activity.newphone.adapter.viewholder.CompleteGapViewHolder
import com.oplus.melsaren.activity.newphone.adapter.viewholder.CompleteSummaryViewHolder
import com.oplus.melsaren.activity.newphone.adapter.viewholder.CompleteTipsViewHolder
import com.oplus.melsaren.activity.oldphone.MelsaRenUnSupportTransferActivity
import com.oplus.melsaren.feature.DowngradePluginFeature
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.utils.AccountUtil
import com.oplus.melsaren.utils.CompatCheckUtil
import com.oplus.melsaren.utils.MelsaRenCardUtils
import com.oplus.melsaren.utils.RiskyAppUtil
import com.oplus.melsaren.utils.StatisticsUtils
import com.oplus.melsaren.utils.WalletCloneUtils
import kotlin.math.max
import app.transfer.model.CompleteDataItem

import java.util.ArrayList
import java.util.regex.Pattern

/**
 * codebookHasVerified is read only by bindTipsView. When it is true, the codebook tip is
 * suppressed whatever the transfer result contains.
 */
class MelsaRenCompleteAdapter(private val context: Context, private val codebookHasVerified: Boolean) :
    RecyclerView.Adapter<DataViewHolder>() {

    /**
     * The helpers in the companion do not capture the adapter. Each one receives it explicitly, so
     * the click lambdas in the bind methods pass the adapter as this.
     */
    companion object {
        const val TAG = "MelsaRenCompleteAdapter"

        /**
         * getItemCount returns this value, which gives positions 0 to 6. Position 0 (gap) and
         * position 1 (animation) have no named constant; getItemViewType handles them directly.
         */
        const val ITEM_COUNT = 7
        const val POSITION_SUMMARY = 2
        const val POSITION_TIPS = 3
        const val POSITION_COUNT = 4
        const val POSITION_DETAIL = 5
        const val POSITION_FUNCTION = 6

        /**
         * onNecessaryAppClick opens this deeplink when the device is debuggable, and
         * SUBJECT_CARD_URL otherwise. The string is passed on unchanged.
         */
        const val RANK_CARD_URL = "oaps://mk/cardstyle?pk=414&p=%2Fcard" +
            "%2Fstore%2Fv3%2Frank%2Fapp%2Fup&tp=rank&ir=display&goback=1"
        const val SUBJECT_CARD_URL = "oaps://mk/cardstyle?pk=50004285" +
            "&p=%2Fcard%2Fstore%2Fv3%2Fsubjects%2F8011&goback=1"

        /**
         * 速度标签、速度文本与标题的总宽度超出容器时，压缩标题宽度
         */
        private fun adjustDetailTitleWidth(viewHolder: CompleteDetailViewHolder, adapter: MelsaRenCompleteAdapter) {
            // This runs from a post on completeSpeedLevel, so all widths read here are measured
            // values rather than the zeros a view reports before layout.
            val binding = viewHolder.binding

            val gapPx = adapter.context.resources.getDimensionPixelSize(R.dimen.complete_speed_title_margin)
            // The title is shrunk only when the three parts together reach or exceed the parent
            // width. For example, with parent 1000, level 200, number 300 and title 600, the sum
            // of 1100 is at least 1000, so the title becomes 1000 - 200 - 300 - gapPx.
            if (binding.completeSpeedLevel.width + binding.completeSpeedNumber.width + binding.speedTitleLayout.width >= binding.speedLayoutParent.width) {
                binding.speedTitleLayout.width =
                    binding.speedLayoutParent.width - binding.completeSpeedLevel.width - binding.completeSpeedNumber.width - gapPx
            }
        }

        /**
         * 让成功项和失败项的标题、数字高度分别保持一致
         */
        private fun syncCountItemHeights(viewHolder: CompleteCountViewHolder) {
            // 同步标题区域高度对齐
            val successItemTitleHeight = viewHolder.binding.completeSuccessItemTitle.height
            val failItemTitleHeight = viewHolder.binding.completeFailItemTitle.height
            // The taller of the two titles wins. For example, if the success title is 48 px and
            // the fail title is 64 px, both layoutParams heights are set to 64.
            val maxTitleHeight = max(successItemTitleHeight, failItemTitleHeight)

            // 只有当高度有效且需要对齐时才执行调整
            if (maxTitleHeight > 0 && successItemTitleHeight != failItemTitleHeight) {
                // 调整成功项标题高度
                val successTitleParams = viewHolder.binding.completeSuccessItemTitle.layoutParams
                // The layoutParams object is assigned back to the view so the new height triggers
                // a relayout. Changing the field alone would not request one.
                successTitleParams.height = maxTitleHeight
                viewHolder.binding.completeSuccessItemTitle.layoutParams = successTitleParams

                // 调整失败项标题高度
                val failTitleParams = viewHolder.binding.completeFailItemTitle.layoutParams
                failTitleParams.height = maxTitleHeight
                viewHolder.binding.completeFailItemTitle.layoutParams = failTitleParams
            }

            // 同步数字区域高度对齐
            val successItemCountHeight = viewHolder.binding.completeSuccessItemNumber.height
            val failItemCountHeight = viewHolder.binding.completeFailItemNumber.height
            // The same rule as for the titles applies here: if both heights are 0 (not yet laid
            // out) or already equal, nothing changes.
            val maxCountHeight = max(successItemCountHeight, failItemCountHeight)

            // 只有当高度有效且需要对齐时才执行调整
            if (maxCountHeight > 0 && successItemCountHeight != failItemCountHeight) {
                // 调整成功项数字高度
                val successCountParams = viewHolder.binding.completeSuccessItemNumber.layoutParams
                successCountParams.height = maxCountHeight
                viewHolder.binding.completeSuccessItemNumber.layoutParams = successCountParams

                // 调整失败项数字高度
                val failCountParams = viewHolder.binding.completeFailItemNumber.layoutParams
                failCountParams.height = maxCountHeight
                viewHolder.binding.completeFailItemNumber.layoutParams = failCountParams
            }
        }

        private fun onCompleteSuccessClick(adapter: MelsaRenCompleteAdapter, view: View?) {
            BackupLogger.d(TAG, "completeSuccessItem click")
            // true tells the report screen it was opened from the success item, through the
            // start_from_success extra.
            adapter.startReportActivity(true)
        }

        private fun onCompleteFailClick(adapter: MelsaRenCompleteAdapter, view: View?) {
            BackupLogger.d(TAG, "completeFailItem click")
            // false marks the report as opened from the failure item, using the same extras as the
            // success path.
            adapter.startReportActivity(false)
        }

        private fun onCompatibilityScanClick(adapter: MelsaRenCompleteAdapter, view: View?) {
            CompatCheckUtil.startCompatCheck(adapter.context)
        }

        private fun onNecessaryAppClick(adapter: MelsaRenCompleteAdapter, view: View?) {
            // The fast-click guard only blocks the deeplink jump. The statistics event below is
            // still reported on every click, including rapid repeats.
            if (!ClickUtils.isFastClick()) {
                val appStorePkgName = MelsaRenCardUtils.appStorePkgName
                // If no store package name is available, no page is opened, but the click is still
                // reported.
                if (appStorePkgName != null) {
                    if (DeviceUtilCompat.getInstance().isDeviceDebuggable()) {
                        MelsaRenCardUtils.jumpToDeeplink(adapter.context, RANK_CARD_URL, appStorePkgName)
                    } else {
                        MelsaRenCardUtils.jumpToDeeplink(adapter.context, SUBJECT_CARD_URL, appStorePkgName)
                    }
                }
            }

            DcsEventUtil.reportCommonEvent(
                BackupRestoreApplication.getAppContext(),
                "phone_clone_necessary_app_entry_click"
            )
        }

        private fun onNotTransferAppClick(adapter: MelsaRenCompleteAdapter, view: View?) {
            // Packages from notSupportPackages come first. A null reason becomes an empty string
            // because NotSupportAppInfo is built with a non-null value here. The order follows
            // HashMap iteration.
            val list = ArrayList<NotSupportAppInfo>()
            for ((key, value) in adapter.notSupportPackages) {
                list.add(NotSupportAppInfo(key, value ?: ""))
            }

            // This holds only the package names taken from the map. It is used to skip risky apps
            // that are already listed, so a package appears once even if both sources report it.
            val riskyPackageNames = ArrayList<String>(list.size)
            for (appInfo in list) {
                riskyPackageNames.add(appInfo.packageName)
            }
            // Risky apps are appended after the map entries. Duplicates within the risky list
            // itself are not filtered, because only map-derived names are checked.
            for (riskyApp in RiskyAppUtil.getNotSupportApps()) {
                if (!riskyPackageNames.contains(riskyApp.packageName)) {
                    list.add(riskyApp)
                }
            }

            val intent = Intent(adapter.context, NotSupportAppListActivity::class.java)
            // The extra key is the same as the target activity's simple name, and the list is sent
            // as a Parcelable ArrayList.
            intent.putParcelableArrayListExtra("NotSupportAppListActivity", list)
            adapter.context.startActivity(intent)
        }

        private fun onNotSupportItemClick(adapter: MelsaRenCompleteAdapter, v: View?) {
            val intent = Intent(adapter.context, MelsaRenUnSupportTransferActivity::class.java)
            // This flag tells the unsupported-transfer screen it was opened from the completion
            // report rather than from its usual entry.
            intent.putExtra("is_show_from_report", true)
            adapter.context.startActivity(intent)
        }

        private fun onWalletClick(adapter: MelsaRenCompleteAdapter, v: View?) {
            BackupLogger.d(TAG, "initWalletView: click mLinkToWallet: ${WalletCloneUtils.shiftId}")
            try {
                // 上报埋点
                StatisticsUtils.uploadDCSForGoToWalletApp(ActivityStateChecker.isDeviceUnprovisioned(adapter.context), true)
                // On an unprovisioned device, or when there is no shiftId, the in-app result
                // screen is shown. Otherwise shiftId is treated as a URI and opened with
                // ACTION_VIEW in a new task.
                if (ActivityStateChecker.isDeviceUnprovisioned(adapter.context) ||
                    WalletCloneUtils.shiftId.isNullOrEmpty()
                ) {
                    val intent = Intent(adapter.context, WalletDataShiftingResultActivity::class.java)
                    adapter.context.startActivity(intent)
                } else {
                    val packageName = WalletCloneUtils.shiftId
                    // shiftId is read again here rather than reusing the checked value, so the
                    // null check is repeated before parsing.
                    if (packageName != null) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(packageName)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        adapter.context.startActivity(intent)
                    }
                }
            } catch (e: Throwable) {
                // Any Throwable from statistics, parsing or starting an activity is caught here.
                // The click then does nothing beyond writing this log line.
                BackupLogger.e(TAG, "initWalletView: click mLinkToWallet error")
            }
        }

        private fun onWechatClick(adapter: MelsaRenCompleteAdapter, v: View?) {
            adapter.context.startActivity(Intent(adapter.context, WCGuideActivity::class.java))
        }
    }

    /**
     * This stays null until updateData is called. Readers fall back to a default CompleteDataItem
     * or 0, so the rows still render with empty values.
     */
    private var mTransferResult: CompleteDataItem? = null
    /**
     * bindTipsView and updateTipsVisibility write this flag, and bindCountView reads it to decide
     * whether the count card gets a top margin.
     */
    private var tipsVisible = false
    /**
     * Keys are package names. Its size drives the "not transferred apps" card, and its entries
     * feed NotSupportAppListActivity.
     */
    private var notSupportPackages = hashMapOf<String, String?>()
    private var mTransferAppList: ArrayList<String?>? = null

    // 判断是否支持微信迁移引导页微信迁移记录入口
    private val wechatSupportLazy by lazy {
        // Computed once per adapter on first access. Later changes to debuggability, brand pairing
        // or clone-mode support are not picked up.
        !DeviceUtilCompat.getInstance().isDeviceDebuggable() && VersionUtils.isPairedNonWhitelistedBrand() &&
            PeldaLor.getInstance().supportsCloneMode()
    }

    /**
     * This only stores references and does not call any notify method. Because content is bound at
     * holder creation, values passed in after the rows exist will not appear until the holders are
     * recreated.
     */
    fun updateData(
        item: CompleteDataItem,
        packageMap: HashMap<String, String?>,
        mTransferAppList: ArrayList<String?>?
    ) {
        mTransferResult = item
        notSupportPackages = packageMap
        this.mTransferAppList = mTransferAppList
    }

    fun startReportActivity(isFromSuccess: Boolean) {
        val reportIntent = Intent(context, MelsaRenReportActivity::class.java)
        // Both counts come from mTransferResult, so calling this before updateData passes nulls
        // instead of numbers.
        reportIntent.putExtra("success_item_count", mTransferResult?.successItemCount)
        reportIntent.putExtra("failed_item_count", mTransferResult?.failedItemCount)
        reportIntent.putExtra("start_from_success", isFromSuccess)
        reportIntent.putStringArrayListExtra("transfer_app_list", mTransferAppList)
        // Uses the adapter's context with no extra flags. If context is not an Activity, the start
        // depends on the platform allowing a non-activity start.
        ContextCompat.startActivity(context, reportIntent, null)
    }

    fun updateTipsVisibility(viewHolder: RecyclerView.ViewHolder?) {
        if (viewHolder is CompleteTipsViewHolder) {
            var needShowTips = false
            // The codebook tip is forced to GONE first. After this, only the downgrade tip or the
            // account tip can keep the tips row visible.
            viewHolder.binding.codebookTipsLayout.visibility = View.GONE
            // 检查是否有至少一个需要显示的tips项
            if (viewHolder.binding.codebookTipsLayout.visibility == View.VISIBLE ||
                viewHolder.binding.downgradeTipsView.visibility == View.VISIBLE ||
                viewHolder.binding.accountTipsLayout.visibility == View.VISIBLE
            ) {
                needShowTips = true
            }
            // When nothing is visible, the row is collapsed to zero height and margin as well as
            // set to GONE, so it leaves no gap in the list.
            if (!needShowTips) {
                viewHolder.binding.root.visibility = View.GONE
                (viewHolder.binding.root.layoutParams as RecyclerView.LayoutParams).apply {
                    height = 0
                    topMargin = 0
                }.also {
                    viewHolder.binding.root.layoutParams = it
                }
            } else {
                // 密码本提示已隐藏，去掉降级提示的底部间距
                val params = viewHolder.binding.downgradeTipsView.layoutParams as ViewGroup.MarginLayoutParams
                // Clearing the bottom margin removes the space that would otherwise sit below the
                // downgrade tip now that the codebook tip is hidden.
                params.bottomMargin = 0
                viewHolder.binding.downgradeTipsView.layoutParams = params
            }
        }
        // This runs for any holder type. For a non-tips holder, or after the codebook tip was
        // hidden above, tipsVisible ends up false.
        tipsVisible = isCodebookTipsVisible(viewHolder)
    }

    fun isCodebookTipsVisible(viewHolder: RecyclerView.ViewHolder?): Boolean {
        // Only the codebook tip counts here. The account and downgrade tips do not make this
        // return true.
        return viewHolder is CompleteTipsViewHolder && viewHolder.binding.codebookTipsLayout.visibility == View.VISIBLE
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        // Position 1 is the animation row. Its top margin is removed on every bind, while all
        // other content was already filled in onCreateViewHolder.
        when (position) {
            1 -> {
                // 第二项不保留顶部间距
                holder.itemView.layoutParams = (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
                    topMargin = 0
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        // The view type values 11 to 17 come from getItemViewType. Type 17 (the function panel)
        // falls through to else, and so would any unexpected value.
        when (viewType) {
            11 -> {
                val binding: ItemMelsaRenCompleteGapBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(context), R.layout.item_phone_clone_complete_gap, parent, false
                )
                return CompleteGapViewHolder(binding)
            }

            14 -> {
                val binding: ItemMelsaRenCompleteTipsBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(context), R.layout.item_phone_clone_complete_tips, parent, false
                )
                return CompleteTipsViewHolder(binding).apply {
                    // Binding at creation uses whatever mTransferResult and feature checks hold at
                    // that moment. This call also sets tipsVisible, which the count row reads
                    // later.
                    bindTipsView(this)
                }
            }

            13 -> {
                val binding: ItemMelsaRenCompleteSummaryBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(context), R.layout.item_phone_clone_complete_summary, parent, false
                )
                return CompleteSummaryViewHolder(binding).apply {
                    bindSummaryView(this)
                }
            }

            12 -> {
                val binding: ItemMelsaRenCompleteAnimationBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(context), R.layout.item_phone_clone_complete_animation, parent, false
                )
                return CompleteAnimViewHolder(binding)
            }

            15 -> {
                val binding: ItemMelsaRenCompleteCountBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(context), R.layout.item_phone_clone_complete_count, parent, false
                )
                return CompleteCountViewHolder(binding).apply {
                    // This reads tipsVisible. The top margin only applies if the tips holder was
                    // created before this one.
                    bindCountView(this)
                    // 布局完成后同步成功项与失败项的高度
                    adjustCountItemHeight(this)
                }
            }

            16 -> {
                val binding: ItemMelsaRenCompleteDetailBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(context), R.layout.item_phone_clone_complete_detail, parent, false
                )
                return CompleteDetailViewHolder(binding).apply {
                    bindDetailView(this)
                    // Posting defers the width check until completeSpeedLevel has been laid out,
                    // because widths are still 0 during inflation.
                    this.binding.completeSpeedLevel.post {
                        adjustDetailTitleWidth(this, this@MelsaRenCompleteAdapter)
                    }
                }
            }

            else -> {
                val binding: ItemMelsaRenCompleteFunctionBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(context), R.layout.item_phone_clone_complete_function, parent, false
                )
                return CompleteFunctionViewHolder(binding).apply {
                    bindFunctionItems(this)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // This count is fixed: the list never grows or shrinks with the data, and rows without
        // content collapse themselves instead.
        return ITEM_COUNT
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // Positions map one-to-one to view types, so each type is created once. Position 0 and
            // any other unlisted position use the gap type 11.
            1 -> 12
            POSITION_SUMMARY -> 13
            POSITION_TIPS -> 14
            POSITION_COUNT -> 15
            POSITION_DETAIL -> 16
            POSITION_FUNCTION -> 17
            else -> 11
        }
    }

    fun getSpanCount(): Int {
        // Always returns 3, whatever the position or data.
        return 3
    }

    private fun bindFunctionItems(viewHolder: CompleteFunctionViewHolder) {
        // Each bind below only turns a card VISIBLE when its condition holds. updateCardDividers
        // must run last because it reads the resulting visibilities.
        bindNotSupportItem(viewHolder) // 不支持迁移的数据
        bindWechatHistory(viewHolder) // 微信记录迁移
        bindCompatibilityScan(viewHolder) // 兼容性扫描
        bindNecessaryApp(viewHolder) // 常用应用
        bindNotTransferApp(viewHolder) // 未迁移应用
        bindWallet(viewHolder) // 钱包迁移
        updateCardDividers(viewHolder) // 处理线条显示的逻辑
    }

    // 判断是否支持微信迁移引导页微信迁移记录入口
    fun isWechatHistorySupported(): Boolean {
        // Returns the cached lazy value, so every call within one adapter gives the same answer.
        return wechatSupportLazy
    }

    private fun bindCountView(viewHolder: CompleteCountViewHolder) {
        // A null result falls back to a default CompleteDataItem, so the counts shown are whatever
        // that default holds.
        val transferItem = mTransferResult ?: CompleteDataItem()
        viewHolder.binding.completeSuccessItemTitle.text = context.getText(R.string.phone_clone_state_success)
        viewHolder.binding.completeFailItemTitle.text = context.getText(R.string.transfer_failure)
        // The count is passed twice: once to choose the plural form and once as the format
        // argument. setHighlightedText then styles the last number in the resulting text.
        setHighlightedText(
            viewHolder.binding.completeSuccessItemNumber,
            context.resources.getQuantityString(
                R.plurals.phone_clone_complete_item_count,
                transferItem.successItemCount, transferItem.successItemCount
            )
        )
        setHighlightedText(
            viewHolder.binding.completeFailItemNumber,
            context.resources.getQuantityString(
                R.plurals.phone_clone_complete_item_count,
                transferItem.failedItemCount, transferItem.failedItemCount
            )
        )

        viewHolder.binding.completeSuccessItem.setOnClickListener { v ->
            onCompleteSuccessClick(this, v)
        }

        viewHolder.binding.completeFailItem.setOnClickListener { v ->
            onCompleteFailClick(this, v)
        }

        // The margin is only ever added, never removed. A holder bound once with tipsVisible true
        // keeps the 12dp margin.
        if (tipsVisible) {
            val view = viewHolder.binding.root
            // 顶部提示存在时，增加顶部间距
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = context.resources.getDimensionPixelSize(R.dimen.DP_12)
            view.layoutParams = params
        }
    }

    /**
     * 布局完成后对齐成功项和失败项的高度
     */
    private fun adjustCountItemHeight(viewHolder: CompleteCountViewHolder) {
        // 使用post确保在布局完成后执行对齐
        viewHolder.binding.completeSuccessItemTitle.post { syncCountItemHeights(viewHolder) }
    }

    private fun bindDetailView(viewHolder: CompleteDetailViewHolder) {
        // Falls back to an empty default when updateData has not run. The time, size and speed
        // fields below then format whatever defaults that object holds.
        val mMelsaRenResult = mTransferResult ?: CompleteDataItem()
        // The paired device's name is preferred. The model is shown only when the name is empty.
        if (VersionUtils.getPairedVersion().deviceName.isNotEmpty()) {
            viewHolder.binding.melsaRenDevice.text = VersionUtils.getPairedVersion().deviceName
        } else {
            viewHolder.binding.melsaRenDevice.text = VersionUtils.getPairedVersion().model
        }

        // 传输总数据量
        viewHolder.binding.completeTotalCount.completeItemTitle.text = context.getString(R.string.phone_clone_transfer_total_count)
        viewHolder.binding.completeTotalCount.completeItemContent.text =
            FormatUtils.formatFileSizeShort(context, mMelsaRenResult.completeSize)

        // 传输开始时间
        viewHolder.binding.completeStartTransferTime.completeItemContent.text =
            FormatUtils.formatClockTime(mMelsaRenResult.melsaRenStartTime)
        viewHolder.binding.completeStartTransferTime.completeItemTitle.text =
            context.getString(R.string.phone_clone_transfer_start_time)

        // 传输结束时间
        viewHolder.binding.completeEndTransferTime.completeItemContent.text =
            FormatUtils.formatClockTime(mMelsaRenResult.melsaRenEndTime)
        viewHolder.binding.completeEndTransferTime.completeItemTitle.text =
            context.getString(R.string.phone_clone_transfer_end_time)

        // 传输耗时
        viewHolder.binding.completeCostTime.completeItemContent.text =
            formatTransferTime(context, mMelsaRenResult.melsaRenCostTime)
        viewHolder.binding.completeCostTime.completeItemTitle.text =
            context.getString(R.string.phone_clone_transfer_cost_time)

        // 传输速度
        viewHolder.binding.completeSpeedNumber.text = FormatUtils.formatFloatSize(
            context, mMelsaRenResult.melsaRenTransferSpeed,
            R.string.speed_kb_s,
            R.string.speed_mb_s
        )

        // This branch also runs when mTransferResult is null, because null != true.
        if (mTransferResult?.isSuperSpeed != true) {
            val color = ContextCompat.getColor(context, R.color.rest_circle_speed_high_color)
            // Both backgrounds must be GradientDrawable instances, or these casts throw. The tag
            // gets a solid fill, while the number gets only a 1.6dp stroke plus matching text
            // color.
            val tagDrawable = viewHolder.binding.completeSpeedLevel.background as GradientDrawable
            val textDrawable = viewHolder.binding.completeSpeedNumber.background as GradientDrawable
            tagDrawable.setColor(color)
            textDrawable.setStroke(context.resources.getDimensionPixelSize(R.dimen.DP_1D6), color)
            viewHolder.binding.completeSpeedNumber.setTextColor(color)
            viewHolder.binding.completeSpeedLevel.background = tagDrawable
            viewHolder.binding.completeSpeedNumber.background = textDrawable
            // The "high" speed label is set only in this branch. Otherwise the tag keeps the text
            // from its layout.
            val speedTagText = context.getString(R.string.phone_clone_transfer_speed_high)
            viewHolder.binding.completeSpeedLevel.text = speedTagText
        }
    }

    private fun bindSummaryView(viewHolder: CompleteSummaryViewHolder) {
        viewHolder.binding.summaryTitle.text = context.getString(R.string.transfer_complete)
        // A missing result shows a size of 0L, formatted the same way as in the detail row.
        viewHolder.binding.summarySubtitle.text = context.getString(
            R.string.phone_clone_complete_summary,
            FormatUtils.formatFileSizeShort(context, mTransferResult?.completeSize ?: 0L))
    }

    /**
     * 将文本中最后一段数字（连同紧邻的前后空白字符）设为高亮样式
     */
    private fun setHighlightedText(textView: TextView, text: String?) {
        // A null text returns early without touching the TextView, so it keeps its previous
        // content.
        if (text == null) {
            return
        }
        val ssb = SpannableString(text)
        try {
            val pattern = Pattern.compile("\\d+")
            val matcher = pattern.matcher(text)
            var numberLength = 0
            var numberStart = -1
            // 循环找到最后一段数字的位置
            while (matcher.find()) {
                val number = matcher.group()
                numberStart = matcher.start()
                numberLength = number.length
            }
            if (numberStart != -1 && numberLength > 0) {
                // 判断前置字符
                if (numberStart > 0) {
                    val before = text.substring(numberStart - 1, numberStart)
                    if (before.trim().isEmpty()) {
                        numberStart--
                        numberLength++
                    }
                }
                // 判断后置字符
                val numberEnd = numberStart + numberLength
                // The strict "length - 1" bound means whitespace at the very last index is never
                // included. For "12 " (length 3), numberEnd is 2, and 2 < 2 is false.
                if (numberEnd < text.length - 1) {
                    val after = text.substring(numberEnd, numberEnd + 1)
                    // In the "共 12 项" example, index 4 is a space, so the length becomes 4 and the
                    // span covers [1, 5).
                    if (after.trim().isEmpty()) {
                        numberLength++
                    }
                }
                val size = AbsoluteSizeSpan(
                    context.resources.getDimensionPixelSize(R.dimen.complete_count_text_size)
                )
                val style = TypefaceSpan("sans-serif-semibold")
                val color = ForegroundColorSpan(
                    COUIContextUtil.getAttrColor(
                        context, com.oplus.sauaar.R.attr.couiColorLabelPrimary
                    )
                )
                val spanEnd = numberLength + numberStart
                // All three spans share the same range and are exclusive at both ends, so text
                // typed at either edge would not inherit the style.
                ssb.setSpan(size, numberStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.setSpan(color, numberStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.setSpan(style, numberStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } catch (tr: Throwable) {
            // On any failure, the spans set before the error are kept and the plain text is still
            // assigned below.
            BackupLogger.e(TAG, "setItemSpanText error set default style, $tr")
        }
        textView.text = ssb
    }

    /**
     * 不支持迁移的数据
     */
    private fun bindNotSupportItem(viewHolder: CompleteFunctionViewHolder) {
        // Unlike the other cards, this one never changes its own visibility. Whether it shows
        // depends on the layout's default, which updateCardDividers then counts.
        viewHolder.binding.notSupportCloneData.transferResultIcon.setImageResource(R.drawable.not_support_item_icon)
        viewHolder.binding.notSupportCloneData.transferResultTitle.text =
            context.getString(R.string.phone_clone_not_support_data_title)
        viewHolder.binding.notSupportCloneData.transferResultSummary.text =
            context.getString(R.string.phone_clone_not_support_data_subtitle)
        viewHolder.binding.notSupportCloneData.root.setOnClickListener { v ->
            onNotSupportItemClick(this, v)
        }
    }

    /**
     * 微信记录迁移入口
     */
    fun bindWechatHistory(viewHolder: CompleteFunctionViewHolder) {
        // 判断是否支持微信迁移引导页微信迁移记录入口
        if (isWechatHistorySupported()) {
            // The card is only ever switched on. When unsupported, it keeps the layout's
            // visibility, because nothing here sets it to GONE.
            viewHolder.binding.wechatGuideView.root.visibility = View.VISIBLE
            viewHolder.binding.wechatGuideView.transferResultIcon.setImageResource(R.drawable.ic_wechat_migration)
            viewHolder.binding.wechatGuideView.transferResultTitle.text =
                context.getString(R.string.transfer_wechat_history_title)
            viewHolder.binding.wechatGuideView.transferResultSummary.text =
                context.getString(R.string.transfer_wechat_history_subtitle)
            viewHolder.binding.wechatGuideView.root.setOnClickListener { v ->
                onWechatClick(this, v)
            }
        }
    }

    /**
     * 顶部提示：密码本、账号、降级
     */
    fun bindTipsView(viewHolder: CompleteTipsViewHolder) {
        // 密码本提示
        if (!codebookHasVerified && mTransferResult?.containCodebook == true &&
            !CodeBookCompat.instance.isQuickStartSupported()
        ) {
            // All three conditions must hold: the codebook is not verified, the result contains a
            // codebook, and quick start is unsupported. A null result fails the middle check.
            viewHolder.binding.codebookTipsLayout.visibility = View.VISIBLE
        }

        // 账号提示
        if (AccountUtil.isAccountLogin()) {
            // Only AccountUtil's login state decides this tip. Nothing here depends on the
            // transfer result.
            viewHolder.binding.accountTipsLayout.visibility = View.VISIBLE
        }

        if (VersionUtils.getPairedVersion().brand.isNotEmpty()) {
            // The brand comparison ignores case and uses a string resource. A paired device with
            // an empty brand or the matching brand never gets the downgrade tip.
            if (VersionUtils.getPairedVersion().brand
                    .compareTo(context.getString(R.string.phone_clone_use_tips_brand_name_iphone), true) != 0) {
                // 非iPhone设备
                if (VersionUtils.isPairedAtLeastLocal()) {
                    // The tip becomes visible whenever isPairedAtLeastLocal holds. The plugin
                    // version check below only changes the subtitle text.
                    viewHolder.binding.downgradeTipsView.visibility = View.VISIBLE
                    // 降级插件版本
                    val downgradePluginVersion = FeatureConfig.getFeature(
                        1, DowngradePluginFeature.javaClass.simpleName
                    )?.value?.toInt() ?: 0
                    // A missing feature gives 0, which leaves the subtitle from the layout. Values
                    // of 1 or more pick one of three texts.
                    if (downgradePluginVersion >= 1) {
                        val isPluginSupported = PluginTypeUtils.isPluginSupportedAcrossVersion(
                            "1090", VersionUtils.getPairedVersion(), VersionUtils.getLocalVersion()
                        )
                        val isSysPluginSupported = PluginTypeUtils.isPluginSupportedAcrossVersion(
                            "900", VersionUtils.getPairedVersion(), VersionUtils.getLocalVersion()
                        )
                        // Both plugin checks passing gives the base text, and only "1090" passing
                        // gives the encrypt variant. Every other case, including only "900"
                        // passing, gives the codebook-and-encrypt variant.
                        if (isSysPluginSupported && isPluginSupported) {
                            viewHolder.binding.downgradeTipsSubtitle.text = context.getString(R.string.not_support_downgrade_data_item)
                        } else if (isPluginSupported) {
                            viewHolder.binding.downgradeTipsSubtitle.text = context.getString(R.string.not_support_downgrade_data_item_include_encrypt)
                        } else {
                            viewHolder.binding.downgradeTipsSubtitle.text = context.getString(R.string.not_support_downgrade_data_item_include_codebook_encrypt)
                        }
                    }
                }
            }
        }

        // 所有提示项都未显示时隐藏整个提示区域
        if (viewHolder.binding.codebookTipsLayout.visibility != View.VISIBLE &&
            viewHolder.binding.downgradeTipsView.visibility != View.VISIBLE &&
            viewHolder.binding.accountTipsLayout.visibility != View.VISIBLE) {
            viewHolder.binding.root.visibility = View.GONE
            // This collapses the row the same way updateTipsVisibility does: GONE, with zero
            // height and top margin. The early return leaves tipsVisible unchanged.
            viewHolder.binding.root.layoutParams = (viewHolder.binding.root.layoutParams as RecyclerView.LayoutParams).apply {
                height = 0
                topMargin = 0
            }
            return
        }

        // Reached only when at least one tip is visible. The flag is set but never cleared in this
        // method.
        tipsVisible = true
    }

    fun bindCompatibilityScan(viewHolder: CompleteFunctionViewHolder) {
        // 兼容性扫描
        if (CompatCheckUtil.getCompatCheckResult()) {
            viewHolder.binding.compatibilityCheckTip.root.visibility = View.VISIBLE
            viewHolder.binding.compatibilityCheckTip.transferResultIcon.setImageResource(R.drawable.ic_uncompat_check)
            viewHolder.binding.compatibilityCheckTip.transferResultTitle.text =
                context.getString(R.string.compatibility_scan_title)
            viewHolder.binding.compatibilityCheckTip.transferResultSummary.text =
                context.getString(R.string.compatibility_scan_description)
            viewHolder.binding.compatibilityCheckTip.root.setOnClickListener { v ->
                onCompatibilityScanClick(this, v)
            }
        }
    }

    fun bindNecessaryApp(viewHolder: CompleteFunctionViewHolder) {
        // 常用应用
        if (MelsaRenCardUtils.shouldShowNecessaryAppPage(context, false)) {
            viewHolder.binding.necessaryAppPanel.root.visibility = View.VISIBLE
            viewHolder.binding.necessaryAppPanel.root.setOnClickListener { v ->
                onNecessaryAppClick(this, v)
            }
            viewHolder.binding.necessaryAppPanel.transferResultIcon.setImageResource(R.drawable.ic_recommanded_app)
            viewHolder.binding.necessaryAppPanel.transferResultTitle.text =
                context.getString(R.string.primary_app_page_title)
            viewHolder.binding.necessaryAppPanel.transferResultSummary.text =
                context.getString(R.string.primary_app_bar_subtitle)
        }
    }

    fun bindNotTransferApp(viewHolder: CompleteFunctionViewHolder) {
        // 未迁移应用
        val notTransferSize = notSupportPackages.size
        if (notTransferSize > 0) {
            viewHolder.binding.notSupportUAppTip.root.visibility = View.VISIBLE
            // The safe call falls back to an empty summary if resources is null. The count is used
            // both to select the plural form and as the value shown.
            viewHolder.binding.notSupportUAppTip.transferResultSummary.text = context.resources?.getQuantityString(
                R.plurals.not_transfer_app_num1,
                notTransferSize, notTransferSize
            ) ?: ""
            viewHolder.binding.notSupportUAppTip.transferResultIcon.setImageResource(R.drawable.ic_app_icon)
            viewHolder.binding.notSupportUAppTip.transferResultTitle.text =
                context.getString(R.string.not_transfer_app)
            viewHolder.binding.notSupportUAppTip.root.setOnClickListener { v ->
                onNotTransferAppClick(this, v)
            }
        }
    }

    fun bindWallet(viewHolder: CompleteFunctionViewHolder) {
        // 存在未恢复的钱包数据时，展示钱包入口
        val walletCount = WalletCloneUtils.shiftOutCount
        if (walletCount > 0) {
            viewHolder.binding.walletAppInfo.root.visibility = View.VISIBLE
            viewHolder.binding.walletAppInfo.root.setOnClickListener { v ->
                onWalletClick(this, v)
            }
            viewHolder.binding.walletAppInfo.transferResultIcon.setImageResource(R.drawable.ic_wallet_icon)
            viewHolder.binding.walletAppInfo.transferResultTitle.text = context.getString(R.string.phone_clone_wallet_item_title)
            viewHolder.binding.walletAppInfo.transferResultSummary.text = context.resources.getQuantityString(
                R.plurals.phone_clone_wallet_no_restore_count_new, walletCount, walletCount
            )
        }
    }

    fun formatTransferTime(context: Context, timeMs: Long): String {
        // Each unit is reduced modulo its range, and hours use modulo 24, so whole days are
        // dropped. For example, 86,400,000 ms gives 0 h 0 m 0 s and uses the seconds-only format.
        val timeSecond = (timeMs / 1000) % 60
        val timeMinute = (timeMs / (1000 * 60)) % 60
        val timeHour = (timeMs / (1000 * 60 * 60)) % 24
        val formatStr: String
        // The branches are checked in order. For example, 3,725,000 ms gives 1 h 2 m 5 s, with no
        // part zero, so the final hour-minute-second format is used. 90,000 ms gives 0 h 1 m 30 s
        // and uses minute-second.
        return if (timeHour == 0L && timeMinute == 0L) {
            formatStr = context.getString(R.string.phone_clone_transfer_time_second)
            // This branch covers any duration under one hour with zero minutes, including 0 ms,
            // which formats as 0 seconds.
            String.format(formatStr, timeSecond)
        } else if (timeMinute == 0L && timeSecond == 0L) {
            // phone_clone_transfer_time_hour
            formatStr = context.getString(R.string.phone_clone_transfer_time_hour)
            String.format(formatStr, timeHour)
        } else if (timeHour == 0L && timeSecond == 0L) {
            // phone_clone_transfer_time_minute
            formatStr = context.getString(R.string.phone_clone_transfer_time_minute)
            String.format(formatStr, timeMinute)
        } else if (timeHour == 0L) {
            // phone_clone_transfer_time_minute_second
            formatStr = context.getString(R.string.phone_clone_transfer_time_minute_second)
            String.format(formatStr, timeMinute, timeSecond)
        } else if (timeMinute == 0L) {
            // phone_clone_transfer_time_hour_second
            formatStr = context.getString(R.string.phone_clone_transfer_time_hour_second)
            String.format(formatStr, timeHour, timeSecond)
        } else if (timeSecond == 0L) {
            // phone_clone_transfer_time_hour_minute
            formatStr = context.getString(R.string.phone_clone_transfer_time_hour_minute)
            String.format(formatStr, timeHour, timeMinute)
        } else {
            // phone_clone_transfer_time_hour_minute_second
            formatStr = context.getString(R.string.phone_clone_transfer_time_hour_minute_second)
            String.format(formatStr, timeHour, timeMinute, timeSecond)
        }
    }

    fun updateCardDividers(viewHolder: CompleteFunctionViewHolder) {
        // List order defines "last". The cards are checked in this sequence, regardless of where
        // they appear in the layout.
        val list: MutableList<ItemCompleteBottomListBinding> = ArrayList()
        list.add(viewHolder.binding.wechatGuideView)
        list.add(viewHolder.binding.notSupportCloneData)
        list.add(viewHolder.binding.compatibilityCheckTip)
        list.add(viewHolder.binding.necessaryAppPanel)
        list.add(viewHolder.binding.notSupportUAppTip)
        list.add(viewHolder.binding.walletAppInfo)
        // The indexes start inverted (first at 5, last at 0) so the first visible card lowers
        // firstIndex and raises lastIndex. firstIndex is only used in the log below.
        var firstIndex = list.size - 1
        var lastIndex = 0
        var visibleSize = 0
        for (cardBinding in list) {
            if (cardBinding.root.visibility == View.VISIBLE) {
                visibleSize++
                if (list.indexOf(cardBinding) < firstIndex) {
                    firstIndex = list.indexOf(cardBinding)
                }
                if (list.indexOf(cardBinding) > lastIndex) {
                    lastIndex = list.indexOf(cardBinding)
                }
            }
        }
        BackupLogger.d(
            TAG,
            "setCardDivider firstIndex = $firstIndex, lastIndex = $lastIndex, visibleSize = $visibleSize"
        )
        // Only the last visible card's divider is hidden, using INVISIBLE so its space is kept. If
        // no card is visible, lastIndex stays 0 and the WeChat card's divider is hidden.
        list[lastIndex].itemDivider.visibility = View.INVISIBLE
        // For example, if only notSupportCloneData (index 1) and walletAppInfo (index 5) are
        // visible, visibleSize is 2: the wallet divider is hidden and the empty view is shown.
        if (visibleSize <= 2) {
            viewHolder.binding.completeEmptyView.visibility = View.VISIBLE
        } else {
            viewHolder.binding.completeEmptyView.visibility = View.GONE
        }
    }

}
